/*
 * Shows a loading screen for two seconds, then opens the video and photo cleaning screen with file
 * type 4 and closes itself. A message with what 1, sent with a 2000 ms delay, triggers the move.
 * The back key and the back icon open a confirm dialog whose sure button removes pending messages,
 * sets isStop and finishes. isStop also stops a message that is already being handled, and
 * onDestroy clears any messages still queued.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.ui.home.ICleanVideoPhotoActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil

import kotlin.Pair

import com.ly.clear.woodpecker.dialog.PhoneCleanDialog

import org.jetbrains.anko.internals.AnkoInternals

class VideoOptimizeLoadingActivity : BaseYHActivity() {
    private var phoneCleanDialog: PhoneCleanDialog? = null
    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog== null) {
            phoneCleanDialog= PhoneCleanDialog(this)
        }
        phoneCleanDialog!!.setOnClickSureListener(object : PhoneCleanDialog.OnClickSureListener {
            override fun onClickSure() {
                handler.removeCallbacksAndMessages(null)
                isStop = true
                finish()
            }
        })
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    private var isStop = false
    /**
     * No Looper is given, so the handler takes the looper of the thread that builds the activity,
     * and handleMessage runs there even though the message is sent from another thread.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                if (!isStop) {
                    AnkoInternals.internalStartActivity(
                        this@VideoOptimizeLoadingActivity,
                        ICleanVideoPhotoActivity::class.java,
                        arrayOf<Pair<String, Any?>>(Pair("file_type", 4))
                    )
                    finish()
                }
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_video_optimize_loading
    }

    override fun initData() {
        // The background thread only posts the message. The 2000 ms delay counts from that post,
        // and the handling still runs on the handler's own thread.
        Thread {
            handler.sendEmptyMessageDelayed(1, 2000)
        }.start()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val llVideoOptimizeLoadingTop = findViewById<RelativeLayout>(R.id.ll_video_optimize_loading_top)
        StatusBarUtil.setPaddingSmart(this, llVideoOptimizeLoadingTop)
        StatusBarUtil.darkMode(this, true)
        val ivVideoOptimizeLoadingBack = findViewById<ImageView>(R.id.iv_video_optimize_loading_back)
        RxUtils.doubleClick(ivVideoOptimizeLoadingBack, object : RxUtils.OnEvent {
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
        handler.removeCallbacksAndMessages(null)
    }
}
