/*
 * Binds the VIP banner pages, taking each page's viewType from its BannerBean and inflating
 * item_banner_image_vip for every type; only view type 0 gets its image set, from the bean's
 * resource id.
 */
package com.ly.clear.woodpecker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.BannerBean
import com.youth.banner.adapter.BannerAdapter

class BannerImageVipAdapter(imageUrls: MutableList<BannerBean>) :
    BannerAdapter<BannerBean, BannerImageVipAdapter.BannerViewHolder>(imageUrls) {



    override fun getItemViewType(position: Int): Int {
        return getRealData(position).viewType
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_banner_image_vip, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindView(holder: BannerViewHolder, data: BannerBean, position: Int, size: Int) {
        val itemViewType = holder.itemViewType
        // Pages of other types, and type-0 beans whose imageRes is null, leave the ImageView
        // showing whatever image it already had.
        if(itemViewType==0){
            data.imageRes?.let {
                holder.circleImage.setImageResource(it)
            }
        }
    }

    class BannerViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {


        val circleImage: ImageView = view.findViewById(R.id.iv_home_banner_ciecle)

    }
    

}
