/*
 * Lists photo and video files as rows whose title is the file's formatted size. Each row has a
 * selection mark taken from isSelected and a centre-cropped Glide thumbnail loaded from the file
 * path. The item type only picks the placeholder and error image: the video icon for type 2 and
 * the image icon for type 1. The selection is only shown here; this adapter sets no click
 * handling.
 */
package com.ly.clear.woodpecker.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import com.ly.clear.woodpecker.fileutils.VideoPhoto

/**
 * The constructor's context is kept for Glide in convert, instead of the holder's own view
 * context.
 */
class VideoPhotoAdapter(context: Context) :
    BaseQuickAdapter<VideoPhoto, BaseViewHolder>(R.layout.item_clear_rubbish) {
    override fun convert(holder: BaseViewHolder, item: VideoPhoto) {
        val ivSelect = holder.getView<ImageView>(R.id.rubbish_item_select)
        val ivGarbageIcon = holder.getView<ImageView>(R.id.rubbish_item_icon)
        // The row title is the item's formatted size.
        holder.setText(R.id.tv_garbage_name, FileSizeUtils.formatSize(item.size).toString())
        ivSelect.isSelected = item.isSelected
        // 1 is a photo item, 2 a video item (VideoPhoto.type)
        when (item.type) {
            2 -> {
                // If loading the path fails, the video icon stays as the error image.
                Glide.with(context)
                    .load(item.path)
                    .placeholder(R.mipmap.ic_home_video)
                    .error(R.mipmap.ic_home_video)
                    .centerCrop()
                    .into(ivGarbageIcon)
            }
            1 -> {
                Glide.with(context)
                    .load(item.path)
                    .placeholder(R.mipmap.ic_image)
                    .error(R.mipmap.ic_image)
                    .centerCrop()
                    .into(ivGarbageIcon)
            }
        }
    }
}
