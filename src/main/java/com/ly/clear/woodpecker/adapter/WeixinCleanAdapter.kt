package com.ly.clear.woodpecker.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.WeixinCleanData
import com.ly.clear.woodpecker.fileutils.FileSizeUtils

/**
 * WeChat clean rows: icon, name, size and a check mark; tapping the check hands the row to the
 * listener, which flips `checked` and refreshes.
 */
class WeixinCleanAdapter : BaseQuickAdapter<WeixinCleanData, BaseViewHolder>(R.layout.item_weixin_clean) {

    private var onItemCheck: ((WeixinCleanData) -> Unit)? = null

    fun setOnItemCheckListener(listener: (WeixinCleanData) -> Unit) {
        onItemCheck = listener
    }

    override fun convert(holder: BaseViewHolder, item: WeixinCleanData) {
        holder.getView<ImageView>(R.id.iv_weixin_clean_icon).setImageResource(item.icon)
        holder.setText(R.id.tv_weixin_clean_name, item.name)
        holder.setText(R.id.tv_weixin_clean_size, FileSizeUtils.formatSize(item.size))
        val check = holder.getView<ImageView>(R.id.iv_weixin_clean_check)
        check.setImageResource(if (item.checked) R.drawable.ic_checked else R.drawable.ic_uncheck)
        check.setOnClickListener { onItemCheck?.invoke(item) }
    }
}
