/*
 * Shows a cleaning screen for two seconds, then records the time and opens
 * PhoneCleanResultActivity with clean_type 2 and the size string received from the previous
 * screen. initData posts message 1 with a 2000 ms delay. handleMessage acts on that message unless
 * isStop is set. Both the dialog's confirm action and onDestroy remove pending messages, so
 * leaving that way cancels the jump to the result screen.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil

import com.ly.clear.woodpecker.dialog.PhoneCleanDialog

import org.jetbrains.anko.internals.AnkoInternals

class WeixinOptimizeCleaningActivity : BaseYHActivity() {

    private var phoneCleanDialog: PhoneCleanDialog? = null

    private var isStop: Boolean = false

    var cleanSize: String? = null

    override fun setLayoutId() = R.layout.activity_weixin_optimize_cleaning

    /**
     * Created during construction on the main thread, so the no-argument Handler uses that
     * thread's looper and handleMessage runs on the UI thread.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    if (isStop) {
                        return
                    }
                    // Stores the completion time in seconds, not milliseconds, under
                    // weixinCleanTime.
                    MmkvUtil.set("weixinCleanTime", System.currentTimeMillis() / 1000)
                    AnkoInternals.internalStartActivity(
                        this@WeixinOptimizeCleaningActivity,
                        PhoneCleanResultActivity::class.java, arrayOf(
                            Pair("clean_type", 2),
                            Pair("cleanSize", cleanSize)
                        )
                    )
                    finish()
                }
            }
        }
    }

    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanDialog(this)
        }
        phoneCleanDialog!!.setOnClickSureListener(object : PhoneCleanDialog.OnClickSureListener {
            override fun onClickSure() {
                handler.removeCallbacksAndMessages(null)
                finish()
            }
        })
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    override fun initData() {
        // This 2000 ms delay is the whole cleaning phase; nothing else happens before the message
        // arrives.
        handler.sendEmptyMessageDelayed(1, 2000)
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ll_weixin_optimize_cleaning_top))
        StatusBarUtil.darkMode(this, true)
        // Null if the extra is absent; it is forwarded unchanged to the result screen.
        cleanSize = intent.getStringExtra("cleanSize")
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_wexin_optimize_cleaning_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    override fun onBackPressed() {
        showPhoneCleanDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops a still-pending message 1 so a destroyed activity does not start the result
        // screen.
        handler.removeCallbacksAndMessages(null)
    }
}
