/*
 * Shows image and video items as cropped thumbnails with a check state and a video tag. Selection
 * is not changed here: a tap on the check view passes the row position and item to the listener
 * given to setOnItemClick, which must update isSelected and refresh the row for the new state to
 * show.
 */
package com.ly.clear.woodpecker.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.fileutils.VideoPhoto

class ICleanVideoPhotoAdapter(context: Context) : BaseQuickAdapter<VideoPhoto, BaseViewHolder>(R.layout.layout_item_video_deep_clean) {

    /**
     * Null until setOnItemClick is called; while it is null, taps on the check view do nothing.
     */
    private var onItemClick: ((Int, VideoPhoto) -> Unit)? = null

    fun setOnItemClick(listener: (Int, VideoPhoto) -> Unit) {
        onItemClick = listener
    }

    override fun convert(holder: BaseViewHolder, item: VideoPhoto) {
        val checkBox = holder.getView<ImageView>(R.id.item_deep_clean_checkbox)
        val coverImage = holder.getView<ImageView>(R.id.item_deep_clean_thumb)
        val tag = holder.getView<ImageView>(R.id.item_deep_clean_tag)

        checkBox.isSelected = item.isSelected

        // The click listener is set again on each bind, so a recycled view reports the item it now
        // shows rather than an earlier one.
        checkBox.setOnClickListener {
            onItemClick?.invoke(holder.adapterPosition, item)
        }

        // 1: image, 2: video
        when (item.getType()) {
            1 -> {
                tag.visibility = View.GONE
                Glide.with(context)
                    .load(item.getPath())
                    .placeholder(R.drawable.pic_default)
                    .error(R.drawable.pic_default)
                    .centerCrop()
                    .into(coverImage)
            }
            2 -> {
                tag.visibility = View.VISIBLE
                Glide.with(context)
                    .load(item.getPath())
                    .placeholder(R.drawable.pic_video_default)
                    .error(R.drawable.pic_video_default)
                    .centerCrop()
                    .into(coverImage)
            }
        }
    }

}
