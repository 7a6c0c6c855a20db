package com.ly.clear.woodpecker.util.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

/**
 * Alipay payment: hands the server's signed order to the Alipay SDK off the main thread and reports
 * its result status on the main thread ("9000" is paid, anything else is not).
 */
class AlipayUtil private constructor() {

    interface AlipayCallBack {
        fun authFail()
        fun success(resultStatus: String?)
        fun fail(resultStatus: String?)
    }

    fun pay(activity: Activity, orderInfo: String?, callBack: AlipayCallBack) {
        Thread {
            val resultStatus = PayTask(activity).payV2(orderInfo, true)["resultStatus"]
            Handler(Looper.getMainLooper()).post {
                if (resultStatus == "9000") callBack.success(resultStatus) else callBack.fail(resultStatus)
            }
        }.start()
    }

    companion object {
        private val INSTANCE by lazy { AlipayUtil() }

        @JvmStatic
        fun getInstance(): AlipayUtil = INSTANCE
    }
}
