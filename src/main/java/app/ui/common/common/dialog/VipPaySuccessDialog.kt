/*
 * Shows a payment-success dialog for a membership purchase. The paid amount and the expiry text
 * come from the PayPrice and vipEndTime passed to the constructor. initViews wires two image views
 * through RxUtils.doubleClick. The use button forwards to the SuccessListener without dismissing,
 * and the close icon only dismisses. The listener comes from setSuccessListener and is looked up
 * on each click, so it can be registered at any time before the tap.
 */
package app.ui.common.common.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.PayPrice
import com.ly.clear.woodpecker.util.ArithUtil
import com.ly.clear.woodpecker.util.RxUtils

/**
 * 支付成功
 */
class VipPaySuccessDialog(context: Context, private var price: PayPrice?, private var vipEndTime: String) :
    BaseDialog(context) {
    interface SuccessListener {
        fun success()
    }

    private var listener: SuccessListener? = null
    override fun initViews() {
        RxUtils.doubleClick(
            findViewById<View>(R.id.tv_use_vip) as ImageView,
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    // The dialog is not dismissed here, so the listener's owner decides whether to
                    // close it.
                    if (listener != null) {
                        listener!!.success()
                    }
                }
            })
        RxUtils.doubleClick(
            findViewById<View>(R.id.iv_dialog_close) as ImageView,
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    dismiss()
                }
            })
        (findViewById<View>(R.id.tv_open_content) as TextView).text =
            "尊敬的会员，您已成功支付" + price?.let { ArithUtil.div(it.amount.toDouble(), 100.00, 2) } + "元";
        // The amount line treats price.amount as hundredths of a yuan and divides it by 100
        // through ArithUtil.div, so an amount of 1990 reads as about 19.9 yuan. For expiry,
        // vipGrade 1 shows a permanent membership. Any other grade, or a null price, shows the
        // vipEndTime string instead.
        if (price?.vipGrade == 1) {
            (findViewById<View>(R.id.tv_vip_endtime) as TextView).text = "会员到期时间 永久"
        } else {
            (findViewById<View>(R.id.tv_vip_endtime) as TextView).text = "会员到期时间 $vipEndTime"
        }
    }

    fun setSuccessListener(listener: SuccessListener?) {
        this.listener = listener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_pay_success
    }

    override fun getDimAmount(): Float {
        // A value of 1 gives the background the strongest dim the base dialog's dim setting
        // allows.
        return 1F
    }

    override fun getShowAnimator(): AnimatorSet? {
        return null
    }

    override fun getDismissAnimator(): AnimatorSet? {
        return null
    }
}
