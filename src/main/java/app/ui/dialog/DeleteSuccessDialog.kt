/*
 * A one-button notice dialog: tapping tv_sure calls the listener, then closes the dialog. It uses
 * the shared base at 80% of the screen width with the content's own height, and plays no animation
 * on show or dismiss.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.app.base.common.ext.onClick
import com.ly.clear.woodpecker.R

class DeleteSuccessDialog(mContext: Context) : BaseDialog(mContext) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_agree
    }

    override fun initView() {
        // The dialog always closes, even when no listener is set. The callback runs first, before
        // dismiss.
        findViewById<TextView>(R.id.tv_sure).onClick {
            listener?.onClickAgree()
            dismiss()
        }
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    /**
     * Set by the caller; null is allowed and only skips the callback.
     */
    var listener: OnAgreeListener? = null

    interface OnAgreeListener {
        fun onClickAgree()
    }
}
