/*
 * Shows a loading screen that, about two seconds after it starts, opens
 * WeixinOptimizeCacheActivity and finishes itself. initData queues message 1 on handler with a
 * 2000 ms delay. handleMessage does the hand-off unless isStop is set. The back key and the back
 * icon both open a PhoneCleanDialog. Confirming that dialog drops the queued message, sets isStop
 * and finishes, so the delayed hand-off never runs. onDestroy also clears the handler queue.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.dialog.PhoneCleanDialog

class WeixinOptimizeLoadingActivity : BaseYHActivity() {

    var phoneCleanDialog: PhoneCleanDialog? = null
    /**
     * Set once the user confirms leaving. handleMessage checks it as a second guard, on top of the
     * queued message being removed.
     */
    var isStop = false

    override fun setLayoutId(): Int {
        return R.layout.dialog_wechat_cleaner_loading
    }

    override fun initData() {
        object : Thread() {
            override fun run() {
                // The worker thread only queues the message. handler was created with the Looper
                // of the thread that built this activity, so handleMessage runs there and not on
                // this thread.
                handler.sendEmptyMessageDelayed(1, 2000)
            }
        }.start()
    }

    override fun initView(bundle: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ll_weixin_optimize_loading_top))
        StatusBarUtil.darkMode(this, true)

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_wexin_optimize_loading_back),object :RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    private fun showPhoneCleanDialog() {
        // The dialog is created once and reused. The confirm listener below is attached again on
        // every call.
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanDialog(this)
        }
        phoneCleanDialog?.setOnClickSureListener(object : PhoneCleanDialog.OnClickSureListener{
            override fun onClickSure() {
                //移除延迟消息
                handler.removeCallbacksAndMessages(null)
                isStop = true
                finish()
            }
        })
        if (!isFinishing) {
            phoneCleanDialog?.show()
        }
    }

    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                if (!isStop) {
                    startActivity(Intent(this@WeixinOptimizeLoadingActivity, WeixinOptimizeCacheActivity::class.java))
                    finish()
                }
            }
        }
    }

    override fun onBackPressed() {
        showPhoneCleanDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, a message still queued when the activity is destroyed would still reach
        // handleMessage and start the next screen.
        handler.removeCallbacksAndMessages(null)
    }
}
