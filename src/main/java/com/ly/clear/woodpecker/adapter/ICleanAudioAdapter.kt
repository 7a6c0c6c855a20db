package com.ly.clear.woodpecker.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import java.io.File
import com.ly.clear.woodpecker.fileutils.MusicInfo
import com.ly.clear.woodpecker.fileutils.FileSizeUtils

class ICleanAudioAdapter(context: Context) : BaseQuickAdapter<MusicInfo, BaseViewHolder>(R.layout.layout_item_voice_deep_clean) {

    /**
     * Binds size, name, file time and check icon; the icon is loaded from isSelected on every
     * bind, so a recycled row always gets this item's state.
     */
    override fun convert(holder: BaseViewHolder, item: MusicInfo) {
        val checkBox = holder.getView<ImageView>(R.id.item_voice_deep_iv_select)
        holder.setText(R.id.item_deep_clean_time, FileSizeUtils.formatSize(item.getSize()).toString())
        holder.setText(R.id.item_deep_clean_title, item.getName())
        // The time comes from the file at item.getPath(), read on each bind, and is formatted with
        // a year-month-day pattern.
        holder.setText(R.id.item_large_file_and_pkg_type, FileSizeUtils.formatFileTime(File(item.getPath()), "yyyy年MM月dd日").toString())
        if (item.isSelected) {
            Glide.with(context).load(R.drawable.ic_checked).into(checkBox)
        } else {
            Glide.with(context).load(R.drawable.ic_uncheck).into(checkBox)
        }
    }

}
