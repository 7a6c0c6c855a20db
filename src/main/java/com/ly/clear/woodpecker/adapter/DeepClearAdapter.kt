/*
 * Fills the deep-clean result list with one row per CustomItemData, showing a title, a selection
 * mark, a divider and an icon. The constructor's type picks the icon and subtitle scheme. Types 1
 * and 4 use the item's drawable, and type 2 falls back from the drawable to an APK icon read from
 * the item's path, then to a default icon. Type 3 chooses by the file kind in item.type and loads
 * images and videos through Glide.
 */
package com.ly.clear.woodpecker.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.fileutils.FileManager
import com.ly.clear.woodpecker.bean.CustomItemData
import com.ly.clear.woodpecker.util.AppListUtils

class DeepClearAdapter(context: Context, val type:Int) :
    BaseQuickAdapter<CustomItemData, BaseViewHolder>(R.layout.clear_success_item_medium) {



    override fun convert(holder: BaseViewHolder, item: CustomItemData) {

        //最后一个下划线隐藏
        val line=holder.getView<TextView>(R.id.line)
        // Only the last row hides its divider; with 5 items, position 4 is INVISIBLE (keeping its
        // space) and positions 0 to 3 are VISIBLE.
        if (holder.adapterPosition==this.data.size-1){
            line.visibility=View.INVISIBLE
        }else{
            line.visibility=View.VISIBLE
        }

        val imageView=holder.getView<ImageView>(R.id.icon_image)
        if(type==1){
            imageView.setImageDrawable(item.drawable)
            holder.setText(R.id.sub_name_text, "建议清理")
        }

        if(type==2){
            // Fallback order is the item's own drawable, then the icon AppListUtils reads for the
            // file at item.path, then harbor_icon when that returns null.
            if(item.drawable!=null){
                imageView.setImageDrawable(item.drawable)
            }else{
                val appIcon=AppListUtils.getApkIcon(context, item.path)
                if(appIcon!=null){
                    imageView.setImageDrawable(appIcon)
                }else{
                    imageView.setImageResource(R.mipmap.harbor_icon)
                }
            }

            holder.setText(R.id.sub_name_text, "建议清理")
        }

        if(type==3){
            // An item.type that matches none of the five FileManager constants sets neither the
            // icon nor the subtitle for the row.
            when (item.type) {
                FileManager.TYPE_APK -> {
                    if(item.drawable!=null){
                        imageView.setImageDrawable(item.drawable)
                    }else{
                        val appIcon=AppListUtils.getApkIcon(context, item.path)
                        if(appIcon!=null){
                            imageView.setImageDrawable(appIcon)
                        }else{
                            imageView.setImageResource(R.mipmap.harbor_icon)
                        }
                    }
                    holder.setText(R.id.sub_name_text, "建议清理")
                }

                FileManager.TYPE_IMAGE -> {
                    // Glide decodes the file at item.path, shows picturedefault while loading and
                    // on failure, and center-crops the result into the row's icon.
                    Glide.with(context).load(item.path)
                        .placeholder(R.mipmap.picturedefault) // 加载中时的占位图
                        .error(R.mipmap.picturedefault) // 加载失败时显示的图片
                        .centerCrop().into(imageView)

                    holder.setText(R.id.sub_name_text, "图片")
                }

                FileManager.TYPE_VIDEO -> {
                    // Videos are given to Glide by the same path, with videodefault covering both
                    // loading and errors.
                    Glide.with(context).load(item.path)
                        .placeholder(R.mipmap.videodefault) // 加载中时的占位图
                        .error(R.mipmap.videodefault) // 加载失败时显示的图片
                        .centerCrop().into(imageView)
                    holder.setText(R.id.sub_name_text, "视频")
                }

                FileManager.TYPE_PDF -> {
                    imageView.setImageResource(R.mipmap.pdffile)
                    holder.setText(R.id.sub_name_text, "pdf")
                }

                FileManager.TYPE_ZIP -> {
                    imageView.setImageResource(R.mipmap.zipfile)
                    holder.setText(R.id.sub_name_text, "zip")
                }
            }
        }
        if(type==4){
            val appIcon=item.drawable
            imageView.setImageDrawable(appIcon)
            holder.setText(R.id.sub_name_text, "建议清理")
        }

        // These two lines run for every type: the mark follows isSelect and the title follows
        // name.
        holder.getView<ImageView>(R.id.select_image).setImageResource(if(item.isSelect)  R.mipmap.blueselector else R.mipmap.unselected)
        holder.setText(R.id.title_text,item.name)
    }

}
