/*
 * Binds each installed app to a row that shows its icon, its label and the byte length of its
 * package file, formatted for display. Long presses go to one lambda set from outside, along with
 * the row's position and item.
 */
package com.ly.clear.woodpecker.adapter

import android.content.Context
import android.content.pm.PackageManager
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.AppListBean
import com.ly.clear.woodpecker.fileutils.FileSizeUtils
import java.io.File

/**
 * Installed apps with the size of their package; a long press hands the row to the listener.
 */
class AppListAdapter(context: Context) : BaseQuickAdapter<AppListBean, BaseViewHolder>(R.layout.item_app_list) {

    private var onItemLongClick: ((Int, AppListBean) -> Unit)? = null

    fun setOnItemLongClick(listener: (Int, AppListBean) -> Unit) {
        onItemLongClick = listener
    }

    override fun convert(holder: BaseViewHolder, item: AppListBean) {
        holder.getView<ImageView>(R.id.app_icon).setImageDrawable(item.icon)
        holder.setText(R.id.app_label, item.label)
        // The size is read from the app's sourceDir on every bind. A package that is no longer
        // installed shows 0.
        val size = try {
            File(context.packageManager.getApplicationInfo(item.package_name, 0).sourceDir).length()
        } catch (e: PackageManager.NameNotFoundException) {
            0L
        }
        holder.setText(R.id.app_size, FileSizeUtils.formatSize(size))
        // Returning true consumes the press, so no click follows. Without a listener the press is
        // still consumed.
        holder.itemView.setOnLongClickListener {
            onItemLongClick?.invoke(holder.adapterPosition, item)
            true
        }
    }
}
