/*
 * Sends an SMS code to a phone number passed in the intent, then waits for the user to enter it
 * and uses it to bind that number to a WeChat login identified by a uuid. A main-looper Handler
 * runs a 60-second countdown by posting itself once a second, and it sets canSMS, which the resend
 * label checks before it asks for a new code. When the bind succeeds, the returned token and ids
 * are stored, FromLoginMsg is posted with the caller's fromTag, and the screen closes. onDestroy
 * unregisters from EventBus, stops the countdown and cancels the bind request.
 */
package com.ly.clear.woodpecker.ui.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gzh.base.ybuts.SPUtils
import com.gzh.base.ybuts.SpanUtils
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.bean.FromLoginMsg
import com.ly.clear.woodpecker.bean.UserBeanMsg
import com.ly.clear.woodpecker.bean.WxAuthBindMobileRequest
import com.app.base.common.ext.onClick
import com.ly.clear.woodpecker.ui.base.BaseYHVMActivity
import com.ly.clear.woodpecker.util.DeviceUtils
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import cleaner.core.base.common.util.UserManager
import com.ly.clear.woodpecker.view.sms.VerifyCodeView
import com.ly.clear.woodpecker.vm.LoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class CDSMSActivity : BaseYHVMActivity<LoginViewModel>() {
    var canSMS = false
    var phone = ""
    private var fromTag = 0
    var wxLoginUuid = ""
    val TIME_MESSAGE = 1
    /**
     * Seconds left before a resend is allowed; getSMS resets it to 60 before each countdown
     * starts.
     */
    var time = 60

    var bindJob: Job? = null
        private set
    /**
     * Each TIME_MESSAGE lowers time before it is checked, so the first tick shows 59. When time is
     * 1, the tick lowers it to 0 and takes the else branch, which allows a resend.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == TIME_MESSAGE) {
                --time
                if (time > 0) {
                    canSMS = false
                    sendEmptyMessageDelayed(TIME_MESSAGE, 1000L)
                    findViewById<TextView>(R.id.tv_sms_time).text = time.toString() + "S后重新发送"
                    findViewById<TextView>(R.id.tv_sms_time).setTextColor(Color.parseColor("#999999"))
                } else {
                    canSMS = true
                    // Drops any tick still in the queue, so the countdown stops at zero and does
                    // not go negative.
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_sms_time).text = "重新获取验证码"
                    findViewById<TextView>(R.id.tv_sms_time).setTextColor(Color.parseColor("#286FFF"))
                }
            }
        }
    }

    /**
     * 微信登录绑定手机号接口
     */
    fun bindPhone(code: String) {

        // The device's registration and device ids are passed as the first argument to
        // wxAuthBindMobile, separate from the bind request body.
        val authBindMap = mutableMapOf<String, Any>()
        val jiguang = SPUtils.getInstance().getString("registration_id")
        authBindMap["jiguangId"] = jiguang
        authBindMap["deviceId"] = DeviceUtils.getUniqueDeviceId()

        val requestBody = mutableMapOf<String, Any>()
        requestBody["verifyCode"] = code
        requestBody["mobile"] = phone
        requestBody["uuid"] = wxLoginUuid

        val bindBean = WxAuthBindMobileRequest()
        bindBean.verifyCode = code
        bindBean.mobile = phone
        bindBean.uuid = wxLoginUuid

        // Launched on the Main dispatcher and kept in bindJob so that onDestroy can cancel it. Any
        // exception thrown by the call shows a generic network-failure toast.
        bindJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val result = YHRetrofitClient(2).service.wxAuthBindMobile(authBindMap, bindBean)
                // Both checks must pass before the data!! dereferences below. A non-200 code or a
                // null payload shows the server's message and leaves the screen open.
                if (result.code == 200 && result.data != null) {
                    UserManager.getInstance().token = result.data
                    SPUtils.getInstance().put("access_token", result.data!!.token)
                    // Replaces the stored registration_id with the server's jiguangId, which the
                    // next bindPhone call reads back.
                    SPUtils.getInstance().put("registration_id", result.data!!.jiguangId)
                    MmkvUtil.set("phone",phone)
                    MmkvUtil.set("isShowLogin",false)
                    EventBus.getDefault().post(FromLoginMsg(fromTag))
                    finish()
                } else {
                    ToastUtils.showShort(result.message)
                }
            } catch (e: Exception) {
                ToastUtils.showShort("网络连接失败")
            }
        }
    }

    fun getSMS() {
        //获取验证码
        val map = mutableMapOf<String, Any>()
        map.put("reqAppSource", "zmnql")
        map.put("deviceId", DeviceUtils.getUniqueDeviceId())
        // The countdown below starts right after this call, whether or not the SMS request
        // succeeds.
        mViewModel.sendSms(map, phone, "bindWx")

        time = 60
        // Sent with no delay, so the label changes to the countdown at once instead of one second
        // later.
        handler.sendEmptyMessage(TIME_MESSAGE)
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // Missing extras fall back to an empty phone, an empty uuid and a fromTag of 0.
        phone = intent.getStringExtra("phone") ?: ""
        wxLoginUuid = intent.getStringExtra("wxLoginUuid") ?: ""
        fromTag = intent.getIntExtra("fromTag", 0)
        // The first code is requested as soon as the screen opens, so canSMS stays false until
        // that countdown ends.
        getSMS()
        //状态栏占高
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        SpanUtils.with(findViewById<TextView>(R.id.tv_phone))
            .append("验证码已发送至 ")
            .append("+86 $phone")
            .setForegroundColor(Color.parseColor("#286FFF"))
            .create()
        findViewById<VerifyCodeView>(R.id.et_sms).setOnAllFilledListener(object : VerifyCodeView.OnAllFilledListener {
            override fun onAllFilled(text: String) {
                // The full code entered by the user is submitted as soon as every box is filled.
                bindPhone(text)
            }

        })
        //返回
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_sms_time).onClick {
            // Taps while the countdown is running are ignored.
            if (canSMS) getSMS()
        }
    }


    override fun initData() {

    }

    override fun setLayoutId(): Int {
        return R.layout.act_cd_sms
    }

    override fun startObserve() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Removes pending ticks so the handler stops updating views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        bindJob?.cancel()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(userBeanMsg: UserBeanMsg) {
        userBeanMsg.tag
    }

    override fun initVM(): LoginViewModel {
        return getViewModel(clazz = LoginViewModel::class)
    }
}
