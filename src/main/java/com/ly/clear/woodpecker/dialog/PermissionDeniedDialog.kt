package com.ly.clear.woodpecker.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import app.ui.base.widget.dialog.BaseDialog
import com.ly.clear.woodpecker.R

/**
 * Shown after a permission was refused. Type 2 is the phone permission (calling customer
 * service); any other type is a general message. "去设置" opens this app's settings page.
 */
class PermissionDeniedDialog(context: Context, private val type: Int) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_permission_denied

    override fun initView() {
        findViewById<TextView>(R.id.tv_content).text = if (type == 2) {
            "拨打客服电话需要电话权限，您已拒绝授权，请到设置页面开启"
        } else {
            "您拒绝了必要的权限，相关功能暂时无法使用，请到设置页面开启权限"
        }
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + context.packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                context.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
