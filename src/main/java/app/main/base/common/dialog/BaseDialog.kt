package app.main.base.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.ui.base.widget.dialog.setUpWindow

/**
 * Dialog base: inflates [getLayoutId] at 80% of the screen width, dims what is behind it by
 * [getDimAmount], applies the window animation style [getAnimation] if one is given, then calls
 * [initView]. [getPresenter] is the dialog's presenter, if it has one.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    open fun getPresenter(): Any? = null

    abstract fun getLayoutId(): Int

    open fun getDimAmount(): Float = 0.6f

    open fun getAnimation(): Int? = null

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpWindow(getLayoutId(), 0.8f, 0f, getDimAmount())
        getAnimation()?.let { window?.setWindowAnimations(it) }
        initView()
    }
}
