/*
 * Shows a membership tip dialog whose close icon and membership button both just dismiss it.
 * dismiss is overridden so that the DismissListener is told first and then the base dismiss runs.
 * The callback therefore fires for every dismiss that goes through this method, including calls
 * made by the host code. The listener comes from setDismissListener.
 */
package app.ui.common.common.dialog

import android.animation.AnimatorSet
import android.content.Context
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.util.RxUtils

/**
 * 会员提示
 */
class VipTipDialog(mContext: Context) : BaseDialog(mContext) {
    interface DismissListener {
        fun onDismiss()
    }

    private var listener: DismissListener? = null

    override fun dismiss() {
        if (listener != null) {
            listener!!.onDismiss()
        }
        // The listener runs before super.dismiss, so it sees the dialog while it is still showing.
        super.dismiss()
    }

    fun setDismissListener(listener: DismissListener) {
        this.listener = listener
    }

    override fun initViews() {
        RxUtils.doubleClick(findViewById(R.id.iv_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                dismiss()
            }
        })
        // This button does nothing beyond dismissing, so any follow-up action has to come from the
        // DismissListener.
        RxUtils.doubleClick(findViewById(R.id.tv_vip), object : RxUtils.OnEvent {
            override fun onEventClick() {
                dismiss()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_tip
    }

    override fun getDimAmount(): Float {
        return 0.80f
    }

    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }
}
