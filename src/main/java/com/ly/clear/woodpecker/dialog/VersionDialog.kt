/*
 * Shows the version id and notes the server offers. The update button tries to open the download
 * address in whatever app handles it. mustUpdate decides two things: whether back or the cancel
 * button can close the dialog, and whether the dialog stays open after the update button.
 */
package com.ly.clear.woodpecker.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.ui.base.widget.dialog.BaseDialog
import com.ly.clear.woodpecker.R

/**
 * New-version notice. "立即更新" opens the download address; a forced update (mustUpdate) has no
 * "later" button and cannot be cancelled.
 */
class VersionDialog(
    context: Context,
    private val versionId: String,
    private val versionBody: String,
    private val downloadUrl: String,
    private val mustUpdate: Boolean
) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_version

    override fun initView() {
        // With mustUpdate, back and touches cannot close the dialog, and the update button is the
        // only way out of it.
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_title).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.tv_content).text = versionBody
        findViewById<TextView>(R.id.tv_update).setOnClickListener {
            try {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            } catch (e: Exception) {
                // No app for the address, or any other failure to start it, shows this toast
                // rather than crashing.
                Toast.makeText(context, "无法打开下载地址", Toast.LENGTH_SHORT).show()
            }
            // A forced update stays on screen after the tap, so returning to the app still shows
            // the notice.
            if (!mustUpdate) dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).apply {
            visibility = if (mustUpdate) View.GONE else View.VISIBLE
            setOnClickListener { dismiss() }
        }
    }
}
