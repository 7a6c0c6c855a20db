/*
 * Shows a VIP purchase dialog for the given item, and shows list prices taken from the entries in
 * payList. It fills the price and type labels in initView, strikes through the list prices and
 * sends the open and close taps to the optional listener. It also starts a countdown, which is
 * cancelled when it times out or when the dialog is dismissed.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.PayPrice
import com.ly.clear.woodpecker.util.ArithUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.view.CommonTearDownView
import java.text.NumberFormat

class PayVipDialog(context: Context, val item: PayPrice, val payList: List<PayPrice>) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_pay_vip
    }

    override fun initView() {
        // Grade 0 shows the plain toString of amount/100 at scale 2, so 990 reads 9.9. Other
        // grades go through the locale NumberFormat, so if div returns 1234.56 it reads 1,234.56
        // under an English locale.
        if (item.vipGrade == 0) {
            findViewById<TextView>(R.id.tv_year_price).text =
                ArithUtil.div(item.amount.toDouble(), 100.0, 2).toString()
            findViewById<TextView>(R.id.tv_vip_type).text = "1小时试用会员"
        } else {
            findViewById<TextView>(R.id.tv_year_price).text =
                (NumberFormat.getInstance().format(ArithUtil.div(item.amount.toDouble(), 100.0, 2)))
            findViewById<TextView>(R.id.tv_vip_type).text = "永久会员"
        }
        // Only grades 1 and 3 fill a label. If several entries share a grade, the last one wins.
        // If none matches, the label keeps its layout text.
        payList.forEach {
            when (it.vipGrade) {
                1 -> findViewById<TextView>(R.id.tv_year_old_price).text =
                    NumberFormat.getInstance().format(ArithUtil.div(it.originAmount.toDouble(), 100.0, 2))

                3 -> findViewById<TextView>(R.id.tv_forever_price).text =
                    NumberFormat.getInstance().format(ArithUtil.div(it.originAmount.toDouble(), 100.0, 2))

            }
        }
        // Strikethrough is added to the paint's other flags.
        findViewById<TextView>(R.id.tv_forever_price).paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        findViewById<TextView>(R.id.tv_year_old_price).paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_open_vip), object : RxUtils.OnEvent {
            override fun onEventClick() {
                listener?.pay()
            }
        })
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_close), object : RxUtils.OnEvent {
            override fun onEventClick() {
                listener?.leave()
            }
        })
        // When the countdown runs out, the view cancels itself.
        findViewById<CommonTearDownView>(R.id.tv_time).timeOutListener =
            object : CommonTearDownView.TimeOutListener {
                override fun onTimeOut() {
                    findViewById<CommonTearDownView>(R.id.tv_time).cancel()
                }
            }
        // The countdown starts from 60*60*4 = 14400.
        findViewById<CommonTearDownView>(R.id.tv_time).start(60L * 60 * 4)
    }

    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 1f
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling here stops the countdown once the dialog is closed.
        findViewById<CommonTearDownView>(R.id.tv_time).cancel()

    }

    /**
     * While this is null, the open and close taps do nothing.
     */
    var listener: PayListener? = null

    interface PayListener {
        fun pay()
        fun leave()
    }
}
