/*
 * Lists service entries as a text label with an icon above it and passes a clicked entry to
 * onItemClick.
 */
package com.ly.clear.woodpecker.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.ServiceBean
import com.ly.clear.woodpecker.util.RxUtils

class MineAdapter : BaseQuickAdapter<ServiceBean, BaseViewHolder>(R.layout.layout_item_mine_service) {

    var onItemClick: ((ServiceBean) -> Unit)? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun convert(holder: BaseViewHolder, item: ServiceBean) {
        val tvService = holder.getView<TextView>(R.id.service_tv)
        tvService.text = item.name
        val img = context.resources.getDrawable(item.img, null)
        // setCompoundDrawablesRelative draws with the bounds already on the drawable, so they are
        // set to its intrinsic size here; without this the icon would keep empty bounds and not
        // show.
        img.setBounds(0, 0, img.intrinsicWidth, img.intrinsicHeight)
        tvService.setCompoundDrawablesRelative(null, img, null, null)
        RxUtils.doubleClick(tvService, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onItemClick?.invoke(item)
            }
        })
    }

}
