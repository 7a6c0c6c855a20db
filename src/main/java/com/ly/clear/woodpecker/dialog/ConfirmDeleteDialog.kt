package com.ly.clear.woodpecker.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import app.ui.base.widget.dialog.BaseDialog
import com.ly.clear.woodpecker.R

/**
 * Asks whether to uninstall the app whose icon is shown. Agree closes the dialog and calls
 * onClickAgree(); cancel only closes it.
 */
class ConfirmDeleteDialog(context: Context, private val icon: Drawable?) : BaseDialog(context) {

    interface OnAgreeListener {
        fun onClickAgree()
    }

    private var listener: OnAgreeListener? = null

    fun setOnAgreeListener(listener: OnAgreeListener) {
        this.listener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm_delete

    override fun initView() {
        findViewById<ImageView>(R.id.iv_icon).setImageDrawable(icon)
        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            dismiss()
            listener?.onClickAgree()
        }
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
    }
}
