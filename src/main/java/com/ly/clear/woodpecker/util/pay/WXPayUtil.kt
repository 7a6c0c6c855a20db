package com.ly.clear.woodpecker.util.pay

import android.app.Activity
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject

/**
 * WeChat login and payment through the WeChat open SDK. Without WeChat on the phone nothing is sent:
 * the user is told so, stays signed out and nothing is paid.
 */
class WXPayUtil private constructor() {

    // Asks WeChat for a login code; the answer comes back to the app's WeChat entry activity.
    fun wxAuth(activity: Activity) {
        send(activity, activity.getString(R.string.wx_app_id), SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "wx_login"
        })
    }

    // Hands the server's WeChat Pay order to WeChat; its answer comes back to the pay entry activity.
    fun pay(activity: Activity, order: JSONObject) {
        val appId = order.optString("appid")
        send(activity, appId, PayReq().apply {
            this.appId = appId
            partnerId = order.optString("partnerid")
            prepayId = order.optString("prepayid")
            packageValue = order.optString("package")
            nonceStr = order.optString("noncestr")
            timeStamp = order.optString("timestamp")
            sign = order.optString("sign")
        })
    }

    private fun send(activity: Activity, appId: String, req: BaseReq) {
        val api = WXAPIFactory.createWXAPI(activity, appId, true)
        if (!api.isWXAppInstalled) {
            ToastUtils.showShort(activity.getString(R.string.wx_not_installed))
            return
        }
        api.registerApp(appId)
        api.sendReq(req)
    }

    companion object {
        private val INSTANCE by lazy { WXPayUtil() }

        @JvmStatic
        fun getInstance(): WXPayUtil = INSTANCE
    }
}
