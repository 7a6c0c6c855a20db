package com.ly.clear.woodpecker.dialog

import android.content.Context
import android.widget.TextView
import app.ui.base.widget.dialog.BaseDialog
import com.ly.clear.woodpecker.R

/**
 * Asks whether to stop a running clean-up. "Sure" closes the dialog and calls onClickSure(),
 * "cancel" only closes it.
 */
class PhoneCleanDialog(context: Context) : BaseDialog(context) {

    interface OnClickSureListener {
        fun onClickSure()
    }

    private var listener: OnClickSureListener? = null

    fun setOnClickSureListener(listener: OnClickSureListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_phone_clean

    override fun initView() {
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listener?.onClickSure()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
