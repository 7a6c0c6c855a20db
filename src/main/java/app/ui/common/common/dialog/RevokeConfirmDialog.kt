/*
 * Shows a confirmation dialog for revoking consent to the privacy policy and user agreement.
 * SpanUtils builds the body text and inserts the app name from string resources three times.
 * Tapping confirm calls the registered OnClickSureListener, if there is one, and then dismisses
 * the dialog. Tapping cancel only dismisses it.
 */
package app.ui.common.common.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.app.base.common.ext.onClick
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.util.SpanUtils

/**
 * description ：撤销确认
 */
class RevokeConfirmDialog(context: Context) : BaseDialog(context) {
    interface OnClickSureListener {
        fun onClickSure()
    }
    override fun getLayoutId(): Int {
        return R.layout.dialog_revoke_confirm
    }

    override fun getDimAmount(): Float {
        return 0.80f
    }

    override fun initViews() {
        // The listener is read when the click happens, so setOnClickSureListener may be called
        // after initViews has run.
        findViewById<TextView>(R.id.tv_sure).onClick {
            if (onClickListen != null) {
                onClickListen!!.onClickSure()
            }
            // The dialog is dismissed even when no listener was registered.
            dismiss()
        }
        findViewById<TextView>(R.id.tv_cancel).onClick { dismiss() }
        SpanUtils.with(findViewById<TextView>(R.id.tv_content))
            .append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
            .append(context.getString(R.string.app_name))
            .append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
            .append(context.getString(R.string.app_name))
            .append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
            .append(context.getString(R.string.app_name))
            .append("的服务。确定撤销?")
            .create()
    }

    fun setOnClickSureListener(onClickListen: OnClickSureListener) {
        this.onClickListen = onClickListen
    }

    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }

    /**
     * Its setter is private, so setOnClickSureListener is the only way to assign it from outside.
     */
    var onClickListen: OnClickSureListener? = null
        private set

}
