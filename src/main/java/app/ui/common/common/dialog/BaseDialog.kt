package app.ui.common.common.dialog

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import app.ui.base.widget.dialog.playAnimator
import app.ui.base.widget.dialog.setUpWindow

/**
 * Dialog base: inflates [getLayoutId] at 80% of the screen width, dims what is behind it by
 * [getDimAmount], then calls [initViews]. The show/dismiss animators, if any, play on show and
 * dismiss.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    open fun getDimAmount(): Float = 0.6f

    open fun getShowAnimator(): AnimatorSet? = null

    open fun getDismissAnimator(): AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpWindow(getLayoutId(), 0.8f, 0f, getDimAmount())
        initViews()
    }

    override fun onStart() {
        super.onStart()
        playAnimator(getShowAnimator())
    }

    override fun dismiss() {
        if (isShowing) playAnimator(getDismissAnimator()) { super.dismiss() } else super.dismiss()
    }
}
