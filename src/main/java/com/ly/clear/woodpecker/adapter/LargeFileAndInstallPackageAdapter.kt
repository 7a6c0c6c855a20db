/*
 * Binds large-file and install-package entries to rows with a thumbnail, a type label, the name
 * and a checked or unchecked icon. The thumbnail and label depend on the item's file type: package
 * icons are taken from the item or read from the file, images and videos are loaded through Glide
 * with a placeholder and error image, and PDF and zip rows show fixed icons. Selection is only
 * displayed here; it is held in each item's isSelect.
 */
package com.ly.clear.woodpecker.adapter

import android.content.Context
import android.graphics.drawable.Drawable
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

class LargeFileAndInstallPackageAdapter(context: Context, val type: Int) : BaseQuickAdapter<CustomItemData, BaseViewHolder>(R.layout.layout_item_large_file_and_install_pkg) {

    override fun convert(holder: BaseViewHolder, item: CustomItemData) {
        val ivThumb = holder.getView<ImageView>(R.id.item_iv_large_file_and_pkg_cover)
        val ivSelected = holder.getView<ImageView>(R.id.item_iv_large_file_and_pkg_selected)
        val viewLine = holder.getView<TextView>(R.id.view_line)

        // Hides the divider under the last row only. For example, with 5 items the row at position
        // 4 gets INVISIBLE, which keeps its space, while rows 0 to 3 show it. The else branch
        // gives a recycled former last row its divider back.
        if (holder.adapterPosition == data.size - 1) {
            viewLine.visibility = View.INVISIBLE
        } else {
            viewLine.visibility = View.VISIBLE
        }

        // 1: apk, 2: image, 3: video, 4: pdf, 5: zip
        when (item.type) {
            FileManager.TYPE_APK -> {
                if (item.drawable != null) {
                    ivThumb.setImageDrawable(item.drawable)
                } else {
                    // Used only when the item carries no icon; if reading the icon from the file
                    // at item.path also gives nothing, the default icon is shown.
                    val drawable: Drawable? = AppListUtils.getApkIcon(context, item.path)
                    if (drawable != null) {
                        ivThumb.setImageDrawable(drawable)
                    } else {
                        ivThumb.setImageResource(R.drawable.ic_default)
                    }
                }
                holder.setText(R.id.item_large_file_and_pkg_type, "建议清理")
            }
            FileManager.TYPE_IMAGE -> {
                Glide.with(context)
                    .load(item.path)
                    .placeholder(R.drawable.pic_default)
                    .error(R.drawable.pic_default)
                    .centerCrop()
                    .into(ivThumb)
                holder.setText(R.id.item_large_file_and_pkg_type, "图片")
            }
            FileManager.TYPE_VIDEO -> {
                Glide.with(context)
                    .load(item.path)
                    .placeholder(R.drawable.pic_video_default)
                    .error(R.drawable.pic_video_default)
                    .centerCrop()
                    .into(ivThumb)
                holder.setText(R.id.item_large_file_and_pkg_type, "视频")
            }
            FileManager.TYPE_PDF -> {
                ivThumb.setImageResource(R.drawable.ic_pdf)
                holder.setText(R.id.item_large_file_and_pkg_type, "pdf")
            }
            FileManager.TYPE_ZIP -> {
                ivThumb.setImageResource(R.drawable.ic_zip)
                holder.setText(R.id.item_large_file_and_pkg_type, "zip")
            }
        }
        // Set on every bind, so a recycled row never keeps another item's mark.
        val resId = if (item.isSelect) R.drawable.ic_checked else R.drawable.ic_uncheck
        ivSelected.setImageResource(resId)
        holder.setText(R.id.item_deep_clean_title, item.name)
    }

}
