/*
 * Shows each installed-app entry as a row with its icon, its label and an on/off toggle picture
 * chosen from the item's isSelect flag. Taps on the toggle go through RxUtils.doubleClick to the
 * callback set with setOnItemClick, along with the row's position. Nothing here changes isSelect,
 * so the caller must update the item and refresh the row.
 */
package com.ly.clear.woodpecker.adapter

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.AppListBean
import com.ly.clear.woodpecker.util.RxUtils

class PhoneSpeedAdapter(context: Context) :
    BaseQuickAdapter<AppListBean, BaseViewHolder>(
        R.layout.item_app
    ) {
    /**
     * Null until setOnItemClick runs, and toggle taps before then are dropped.
     */
    private var onItemClick: ((Int, AppListBean) -> Unit)? = null

    fun setOnItemClick(listener: (Int, AppListBean) -> Unit) {
        onItemClick = listener
    }

    override fun convert(holder: BaseViewHolder, item: AppListBean) {
        val toggle = holder.getView<AppCompatImageView>(R.id.app_toggle)
        val appIcon = holder.getView<AppCompatImageView>(R.id.app_icon)
        val appLabel = holder.getView<AppCompatTextView>(R.id.app_label)
        toggle.setImageResource(if (item.isSelect) R.mipmap.ic_open else R.mipmap.ic_close)
        RxUtils.doubleClick(toggle, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // The position is read when the tap happens, not when the row is bound, so it
                // matches the row's current place in the list.
                onItemClick?.invoke(holder.adapterPosition, item)
            }
        })
        appLabel.text = item.label
        appIcon.setImageDrawable(item.icon)
    }

}
