/*
 * Shows a dialog that collects a phone number and a refund reason, checks them, and submits them
 * as a refund request. Pressing confirm checks connectivity first, then validates both fields,
 * builds a request map and sends it in a coroutine. A server reply of either kind closes the
 * dialog, while a thrown exception leaves it open.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.ToastUtils
import com.ly.clear.woodpecker.util.isInternetAvailable
import kotlinx.android.synthetic.main.dialog_refund_apply.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.SocketTimeoutException

class RefundApplyDialog(mContext: Context) : BaseDialog(mContext) {
    /**
     * Both animator hooks return null, so this dialog supplies no enter or exit animation of its
     * own.
     */
    override fun getEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun getWidthRatio(): Float = 0.8f


    override fun getLayoutId(): Int = R.layout.dialog_refund_apply

    override fun getExitAnimator(): AnimatorSet? {
        return null
    }

    /**
     * Every close goes through here, including the close icon and any server reply, so the next
     * showing starts with empty fields.
     */
    override fun dismiss() {
        et_phone.setText("")
        et_content.setText("")
        super.dismiss()
    }

    override fun initView() {
        iv_close.setOnClickListener {
            dismiss()
        }


        RxUtils.doubleClick(tv_confrim, object : RxUtils.OnEvent {
            override fun onEventClick() {
                // Connectivity is checked before validation, so when offline the fields are never
                // examined.
                if (!isInternetAvailable()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                } else {
                    val phone: String = et_phone.text.toString().trim()
                    if (phone.isEmpty()) {
                        ToastUtils.showShort("手机号不能为空")
                        return
                    }

                    // Only the trimmed length is checked, not the characters, so "138 0000 0000"
                    // (13 characters) fails but any 11 characters pass.
                    if (phone.length != 11) {
                        ToastUtils.showShort("请输入正确的手机号")
                        return
                    }

                    val userRefundReson: String = et_content.text.toString().trim()
                    if (userRefundReson.isEmpty()) {
                        ToastUtils.showShort("退款理由不能为空")
                        return
                    }

                    // Length counts UTF-16 characters, so 29 characters are rejected and 30 are
                    // accepted.
                    if (userRefundReson.length < 30) {
                        ToastUtils.showShort("退款理由不能少于30字")
                        return
                    }

                    val map = mutableMapOf<String, String>()
                    map["phone"] = et_phone.text.toString().trim()
                    map["userRefundReson"] = et_content.text.toString().trim()

                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            val service = YHRetrofitClient(2).getService()
                            val result = service.refundApply(map)
                            // Only code 200 counts as success; any other code shows the server's
                            // message and still dismisses, which clears the input.
                            if (result.code == 200) {
                                ToastUtils.showShort("退款申请成功")
                                dismiss()
                            } else {
                                ToastUtils.showShort(result.message)
                                dismiss()
                            }
                        } catch (e: Exception) {
                            // A timeout and any other failure show a toast; the dialog stays
                            // open with its input kept.
                            if (e is SocketTimeoutException) {
                                ToastUtils.showShort("网络请求错误，请检查网络状态")
                            } else {
                                ToastUtils.showShort("网络连接失败")
                            }
                        }
                    }
                }
            }
        })
    }
}
