/*
 * Binds package file entries to rows with an icon, name, formatted size and check state. The icon
 * comes from the item when it has one; otherwise it is read from the archive at the item's path,
 * and the default icon is shown when that gives nothing.
 */
package com.ly.clear.woodpecker.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.fileutils.FileInfo
import com.ly.clear.woodpecker.fileutils.FileSizeUtils

class InstallPkgAdapter protected constructor() : BaseQuickAdapter<FileInfo, BaseViewHolder>(0, null) {
    override fun convert(holder: BaseViewHolder, item: FileInfo) {
        val ivIcon = holder.getView<ImageView>(R.id.item_iv_install_pkg_icon)
        val checkBox = holder.getView<ImageView>(R.id.item_deep_clean_checkbox)

        if (item.getIcon() != null) {
            ivIcon.setImageDrawable(item.getIcon())
        } else {
            // The loaded drawable is not stored back on the item, so the archive is read again on
            // every bind of such a row.
            val drawable: Drawable? = loadApkIcon(context, item.getPath())
            if (drawable != null) {
                ivIcon.setImageDrawable(drawable)
            } else {
                ivIcon.setImageResource(R.drawable.ic_default)
            }
        }
        holder.setText(R.id.item_deep_clean_title, item.getName())
        holder.setText(R.id.item_deep_clean_time, FileSizeUtils.formatSize(item.getSize()).toString())
        checkBox.isSelected = item.isSelected
    }

    fun loadApkIcon(context: Context, path: String): Drawable? {
        val packageManager = context.packageManager
        val packageInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES)
        packageInfo?.let {
            with(packageInfo.applicationInfo) {
                // loadIcon reads resources through the application's source paths, so both are
                // pointed at the archive file first.
                sourceDir = path
                publicSourceDir = path
                try {
                    // An out-of-memory error while decoding the icon is swallowed and the method
                    // returns null, so the row shows the default icon.
                    return loadIcon(packageManager)
                } catch (oom: OutOfMemoryError) {
                    //ignore
                }
            }
        }
        return null
    }
}
