package app.ui.base.widget.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle

/**
 * Dialog base: inflates [getLayoutId], sizes the window by [getWidthRatio] and [heightRatio]
 * (0 keeps the content height), dims what is behind it, then calls [initView]. The enter/exit animators, if any, play on show and dismiss.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun getWidthRatio(): Float = 0.8f

    open fun heightRatio(): Float = 0f

    open fun getEnterAnimator(): AnimatorSet? = null

    open fun getExitAnimator(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpWindow(getLayoutId(), getWidthRatio(), heightRatio(), 0.6f)
        initView()
    }

    override fun onStart() {
        super.onStart()
        playAnimator(getEnterAnimator())
    }

    override fun dismiss() {
        if (isShowing) playAnimator(getExitAnimator()) { super.dismiss() } else super.dismiss()
    }
}
