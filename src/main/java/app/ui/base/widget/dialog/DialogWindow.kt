package app.ui.base.widget.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager

/**
 * Shared by the dialog bases: no title, the layout as content on a transparent window, width and
 * height as ratios of the screen (0 keeps the content size) and the dim behind the dialog.
 */
internal fun Dialog.setUpWindow(layoutId: Int, widthRatio: Float, heightRatio: Float, dimAmount: Float) {
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    setContentView(layoutId)
    val metrics = context.resources.displayMetrics
    window?.apply {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setLayout(
            if (widthRatio > 0) (metrics.widthPixels * widthRatio).toInt() else WindowManager.LayoutParams.WRAP_CONTENT,
            if (heightRatio > 0) (metrics.heightPixels * heightRatio).toInt() else WindowManager.LayoutParams.WRAP_CONTENT
        )
        addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setDimAmount(dimAmount)
    }
}

/**
 * Plays the animator on the dialog's window, then runs [then]; without an animator [then] runs at
 * once.
 */
internal fun Dialog.playAnimator(animator: AnimatorSet?, then: () -> Unit = {}) {
    val target = window?.decorView
    if (animator == null || target == null) {
        then()
        return
    }
    animator.setTarget(target)
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            animator.removeListener(this)
            then()
        }
    })
    animator.start()
}
