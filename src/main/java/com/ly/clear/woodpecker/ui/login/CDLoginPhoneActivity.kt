/*
 * Runs a phone-number login screen where the user enters a mobile number, requests a 4-digit SMS
 * code and submits both through LoginViewModel, or starts WeChat authorization instead. A
 * selectable agreement checkbox gates both login paths, while the send-code path checks only
 * network and number validity. A main-looper Handler drives a send-code countdown by re-posting
 * its own message each second, sharing time and canSMS with the send-code click handler. Success
 * arrives either as a non-null value on tokenLiveData, which is persisted before finishing, or as
 * an EventBus message. EventBus registration in initView must stay paired with the unregister in
 * onDestroy.
 */
package com.ly.clear.woodpecker.ui.login

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gzh.base.YSky
import com.gzh.base.ybuts.SPUtils
import com.gzh.base.ybuts.SpanUtils
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.FromLoginMsg
import com.ly.clear.woodpecker.bean.UserBeanMsg
import com.ly.clear.woodpecker.ui.base.BaseYHVMActivity
import com.ly.clear.woodpecker.ui.wb.WebJHelper
import com.ly.clear.woodpecker.util.DeviceUtils
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import com.ly.clear.woodpecker.util.isInternetAvailable
import com.ly.clear.woodpecker.util.pay.WXPayUtil
import com.ly.clear.woodpecker.vm.LoginViewModel

import java.util.LinkedHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

import com.app.base.common.ext.isValidPhone
import com.app.base.common.ext.loginFlag
import cleaner.core.base.common.util.UserManager

class CDLoginPhoneActivity : BaseYHVMActivity<LoginViewModel>() {
    /**
     * Taken from the launching intent (default 0). It is copied into loginFlag before WeChat
     * authorization and carried in every FromLoginMsg this screen posts.
     */
    var fromTag = 0
    override fun setLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun initVM(): LoginViewModel {
        return getViewModel(clazz = LoginViewModel::class)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        // Registration makes both onEvent subscribers live; onDestroy unregisters, so the two
        // calls must stay paired.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        fromTag = intent.getIntExtra("fromTag", 0)
        // The checkbox starts in the state reported by YSky.isYProtocoStatus(); afterwards only
        // the click listener below changes it.
        findViewById<ImageView>(R.id.iv_select_agree).setSelected(YSky.isYProtocoStatus())
        // Each setClickSpan and setForegroundColor call styles the segment appended just before
        // it, so the two agreement titles become separately clickable links that open web pages by
        // key.
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
            .append("登录即表示同意")
            .append("《用户协议》").setForegroundColor(Color.parseColor("#378DEF"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebJHelper.showWebByKey(this@CDLoginPhoneActivity,"user_agreement","用户协议",0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.lib_common_color_cd2323)
                    // Turns off the link underline that ClickableSpan would otherwise draw.
                    ds.isUnderlineText = false
                }
            })
            .append("和").append("《隐私政策》").setForegroundColor(Color.parseColor("#378DEF"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    WebJHelper.showWebByKey(this@CDLoginPhoneActivity,"privacy_agreement","隐私协议",0)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(R.color.lib_common_color_cd2323)
                    ds.isUnderlineText = false
                }
            })
            .create()
        RxUtils.doubleClick(findViewById(R.id.iv_login_weixin), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!checkAgree()) {
                    return
                }
                // loginFlag is set before WXPayUtil authorization starts, so it already holds this
                // screen's fromTag when authorization begins.
                loginFlag = fromTag
                WXPayUtil.getInstance().wxAuth(this@CDLoginPhoneActivity)
            }
        })
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Flips the checkbox state that checkAgree reads on each login attempt.
                findViewById<ImageView>(R.id.iv_select_agree).setSelected(!findViewById<ImageView>(R.id.iv_select_agree).isSelected());
            }
        })
        RxUtils.doubleClick(findViewById(R.id.tv_get_sms), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!isInternetAvailable()) {
                    ToastUtils.showShort("网络连接失败")
                    return
                }
                // The number must be exactly 11 characters and also pass isValidPhone.
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isValidPhone(
                        findViewById<EditText>(R.id.et_phone).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请输入正确的手机号码")
                } else {
                    // canSMS is false while the countdown runs, so taps during that time do
                    // nothing and show no toast.
                    if (!canSMS) {
                        return
                    }
                    val params: MutableMap<String, Any> = LinkedHashMap()
                    params["reqAppSource"] = "zmnql"
                    params["deviceId"] = DeviceUtils.getUniqueDeviceId()
                    mViewModel.sendSms(
                        params,
                        findViewById<EditText>(R.id.et_phone).text.toString(),
                        "login"
                    )
                    // The countdown starts as soon as sendSms is called, without waiting for a
                    // reply. Its first message moves time from 60 to 59 and shows "重新获取（59s）".
                    time = 60
                    handler.sendEmptyMessage(TIME_MESSAGE)
                    findViewById<EditText>(R.id.et_sms).requestFocus()
                }
            }
        })
        RxUtils.doubleClick(findViewById(R.id.tv_btn), object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!checkAgree()) {
                    return
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isValidPhone(
                        findViewById<EditText>(R.id.et_phone).text.toString()
                    )
                ) {
                    ToastUtils.showShort("请输入正确的手机号码")
                    return
                }
                // The code must be exactly 4 characters. It is not trimmed here, unlike in
                // checkBtnEable.
                if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                    ToastUtils.showShort("请输入正确的验证码")
                    return
                }
                val params: MutableMap<String, Any> = LinkedHashMap()
                // Sends the registration_id stored by an earlier successful login; startObserve
                // overwrites this value with the server's jiguangId.
                params["jiguangId"] = SPUtils.getInstance().getString("registration_id")
                params["deviceId"] = DeviceUtils.getUniqueDeviceId()
                params["reqAppSource"] = "zmnql"
                mViewModel.login(params,
                    findViewById<EditText>(R.id.et_phone).text.toString(), findViewById<EditText>(
                        R.id.et_sms
                    ).text.toString()
                )
            }
        })

        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Both text fields re-run checkBtnEable on every edit, so the login button state
                // always follows the current input.
                checkBtnEable()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                checkBtnEable()
            }

            override fun afterTextChanged(editable: Editable?) {
            }
        })
    }

    /**
     * Shows a toast when the box is unchecked and returns the checkbox state; callers stop on
     * false.
     */
    fun checkAgree():Boolean{
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected()) {
            ToastUtils.showShort("登录需要同意用户协议")
        }
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected()
    }

    /**
     * Seconds left in the send-code countdown. The send-code click resets it to 60 and the handler
     * decrements it once per message.
     */
    var time = 60 //倒计时管理
    /**
     * The only message code handleMessage acts on.
     */
    val TIME_MESSAGE = 0x0001
    override fun initData() {}
    /**
     * 检测验证码按钮状态
     */
    private fun checkBtnEable() {
        // Both values are trimmed, so surrounding spaces do not count toward the required lengths.
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val smsCode = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        // The button is enabled only for an 11-character phone that passes isValidPhone together
        // with a 4-character code. For example, a 3-character code disables it even when the phone
        // is valid.
        if (phone.length == 11 && isValidPhone(phone) && smsCode.length == 4) {
            findViewById<TextView>(R.id.tv_btn).setEnabled(true)
            findViewById<TextView>(R.id.tv_btn).setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            findViewById<TextView>(R.id.tv_btn).setEnabled(false)
            findViewById<TextView>(R.id.tv_btn).setTextColor(Color.parseColor("#FFFFFF"))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Removing queued messages stops the countdown from touching views after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: UserBeanMsg) {
        // Only tag 11 is handled. It re-posts FromLoginMsg with this screen's fromTag and then
        // closes; other tags are ignored.
        when (msg.tag) {
            11 -> {
                EventBus.getDefault().post(FromLoginMsg(fromTag))
                finish()
            }
        }
    }
    var canSMS = true

    override fun startObserve() {
        // A null value is ignored. A non-null value sets the token on UserManager and stores the
        // access token, registration id and phone. It then posts FromLoginMsg, clears isShowLogin
        // and finishes.
        mViewModel?.tokenLiveData?.observe(this,{
            if(null != it){
                UserManager.getInstance().token = it
                SPUtils.getInstance().put("access_token",it.token)
                SPUtils.getInstance().put("registration_id",it.jiguangId)
                MmkvUtil.set("phone",it.phone)
                EventBus.getDefault().post(FromLoginMsg(fromTag))
                MmkvUtil.set("isShowLogin",false)
                finish()
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: FromLoginMsg) {
        // Closes when the posted tag equals this screen's fromTag. Because this activity is
        // registered, the FromLoginMsg it posts itself also reaches this method.
        when (msg.tag) {
            fromTag -> {
                finish()
            }
        }
    }


    /**
     * 获取短信验证码的Handler
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TIME_MESSAGE -> {
                    // time is decremented before it is checked. Starting from 60, labels run from
                    // 59s down to 1s one second apart. On the next tick time reaches 0, so the
                    // else branch re-enables sending about 59 seconds after the tap.
                    time--
                    if (time > 0) {
                        canSMS = false
                        sendEmptyMessageDelayed(TIME_MESSAGE, 1000)
                        findViewById<TextView>(R.id.tv_get_sms).setText("重新获取（" + time + "s）")
                        findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#999999"))
                    } else {
                        canSMS = true
                        // Drops any message still queued so the countdown cannot tick past zero.
                        removeCallbacksAndMessages(null)
                        findViewById<TextView>(R.id.tv_get_sms).setText("重新获取")
                        findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#286FFF"))
                    }
                }
            }
        }
    }
}
