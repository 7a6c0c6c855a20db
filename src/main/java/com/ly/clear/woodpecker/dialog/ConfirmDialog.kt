package com.ly.clear.woodpecker.dialog

import android.content.Context
import android.widget.TextView
import app.ui.base.widget.dialog.BaseDialog
import com.ly.clear.woodpecker.R

/**
 * Confirmation with a title, a message and two buttons. With setClickListener the caller decides
 * what each button does (and dismisses); setOnSure closes the dialog and runs its action on the
 * agree button, and cancel just closes. With no listener both buttons close the dialog.
 */
class ConfirmDialog(
    context: Context,
    private val title: String,
    private val content: String,
    private val agreeText: String,
    private val cancelText: String
) : BaseDialog(context) {

    constructor(context: Context, content: String) : this(context, "温馨提示", content, "确定", "取消")

    interface ClickListener {
        fun onClickAgree()
        fun onClickCancel()
    }

    interface OnSureListener {
        fun sure()
    }

    private var clickListener: ClickListener? = null

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    fun setOnSure(listener: OnSureListener) {
        clickListener = object : ClickListener {
            override fun onClickAgree() {
                dismiss()
                listener.sure()
            }

            override fun onClickCancel() = dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_common_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        findViewById<TextView>(R.id.tv_agree).apply {
            text = agreeText
            setOnClickListener { clickListener?.onClickAgree() ?: dismiss() }
        }
        findViewById<TextView>(R.id.tv_cancel).apply {
            text = cancelText
            setOnClickListener { clickListener?.onClickCancel() ?: dismiss() }
        }
    }
}
