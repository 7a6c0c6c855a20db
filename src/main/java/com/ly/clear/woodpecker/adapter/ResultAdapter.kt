/*
 * Shows each optimize suggestion as a row with a Glide-loaded icon, a title and a message. Taps on
 * the phone_iv_right view are sent to one stored callback. setOnOptimizeClickListener and
 * setListener both write that same field, so whichever runs last replaces the other.
 */
package com.ly.clear.woodpecker.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.PhoneOptimizeListBean
import com.ly.clear.woodpecker.util.RxUtils

class ResultAdapter : BaseQuickAdapter<PhoneOptimizeListBean, BaseViewHolder>(R.layout.item_result) {
    /**
     * Stays null until one of the two setters is called, and taps do nothing until then.
     */
    private var listener: ((PhoneOptimizeListBean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: PhoneOptimizeListBean) {
        val context: Context = holder.itemView.context
        Glide.with(context)
            .load(item.phoneOptimizeIcon)
            .into(holder.getView<ImageView>(R.id.phone_optimize_icon))
        holder.setText(R.id.phone_optimize_title, item.phoneOptimizeTitle)
        holder.setText(R.id.phone_optimize_message, item.phoneOptimizeMessage)
        // The handler captures the item from this bind, not a position, so it reports that item
        // even if the list shifts later.
        RxUtils.doubleClick(holder.getView<View>(R.id.phone_iv_right), object : RxUtils.OnEvent {
            override fun onEventClick() {
                listener?.invoke(item)
            }
        })
    }

    fun setOnOptimizeClickListener(mListener: (PhoneOptimizeListBean) -> Unit) {
        listener = mListener
    }

    fun setListener(mListener: (PhoneOptimizeListBean) -> Unit) = setOnOptimizeClickListener(mListener)
}
