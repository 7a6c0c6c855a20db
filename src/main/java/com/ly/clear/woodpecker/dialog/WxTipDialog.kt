package com.ly.clear.woodpecker.dialog

import android.content.Context
import android.content.DialogInterface
import android.widget.TextView
import app.ui.base.widget.dialog.BaseDialog
import com.ly.clear.woodpecker.R

/**
 * Tip shown before paying with WeChat on Huawei phones. The listener is told whenever the dialog
 * closes, by its button or by back.
 */
class WxTipDialog(context: Context) : BaseDialog(context) {

    interface OnDismissListener {
        fun onDismiss()
    }

    fun setOnDismissListener(listener: WxTipDialog.OnDismissListener) {
        super.setOnDismissListener(DialogInterface.OnDismissListener { listener.onDismiss() })
    }

    override fun getLayoutId(): Int = R.layout.dialog_wx_tip

    override fun initView() {
        findViewById<TextView>(R.id.tv_sure).setOnClickListener { dismiss() }
    }
}
