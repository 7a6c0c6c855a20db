/*
 * Collects a phone number for a WeChat login and validates it. The number goes to CDSMSActivity
 * together with the login uuid and fromTag. This screen registers with EventBus when its view is
 * set up and unregisters in onDestroy, so it only hears FromLoginMsg while it exists.
 */
package com.ly.clear.woodpecker.ui.login

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.base.common.ext.isValidPhone
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.bean.FromLoginMsg
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.util.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A WeChat login without a phone: asks for the number, then CDSMSActivity sends the code and binds
 * it. Closes when the binding posts FromLoginMsg with this screen's fromTag.
 */
class CDLoginBindPhoneActivity : BaseYHActivity() {
    /**
     * Empty when the extra is missing; it is forwarded unchanged.
     */
    private var wxLoginUuid = ""
    /**
     * Defaults to 0. Only a FromLoginMsg carrying this same value closes the screen.
     */
    private var fromTag = 0

    override fun setLayoutId(): Int = R.layout.activity_login_bind_phone

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        wxLoginUuid = intent.getStringExtra("wxLoginUuid") ?: ""
        fromTag = intent.getIntExtra("fromTag", 0)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        findViewById<TextView>(R.id.tv_title).text = "绑定手机号"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_next), object : RxUtils.OnEvent {
            override fun onEventClick() {
                val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                // Both checks must pass: exactly 11 characters after trimming and isValidPhone.
                if (phone.length != 11 || !isValidPhone(phone)) {
                    ToastUtils.showShort("请输入正确的手机号码")
                    return
                }
                // This screen stays underneath the SMS screen, so it can close later through the
                // event.
                startActivity(
                    Intent(this@CDLoginBindPhoneActivity, CDSMSActivity::class.java)
                        .putExtra("phone", phone)
                        .putExtra("wxLoginUuid", wxLoginUuid)
                        .putExtra("fromTag", fromTag)
                )
            }
        })
    }

    override fun initData() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg: FromLoginMsg) {
        // Runs on the main thread; messages with any other tag are ignored.
        if (msg.tag == fromTag) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
