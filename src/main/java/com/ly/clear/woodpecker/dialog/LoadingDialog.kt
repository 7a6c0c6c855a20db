package com.ly.clear.woodpecker.dialog

import android.content.Context
import app.ui.base.widget.dialog.BaseDialog
import com.ly.clear.woodpecker.R

/**
 * "Loading" spinner shown while a request runs; the caller dismisses it. A touch outside does not
 * close it.
 */
class LoadingDialog(context: Context) : BaseDialog(context) {

    override fun getLayoutId(): Int = R.layout.dialog_progress

    override fun getWidthRatio(): Float = 0f

    override fun initView() {
        setCanceledOnTouchOutside(false)
    }
}
