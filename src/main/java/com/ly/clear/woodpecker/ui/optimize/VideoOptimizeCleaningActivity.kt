/*
 * Shows a video-cleaning screen for two seconds, then records the cleaning time and opens the
 * result screen with clean type 3 and the size it was given. The size comes in as the "cleanSize"
 * extra, is shown on screen and is passed on unchanged. A message with what 1, sent with a 2000 ms
 * delay, triggers the move. The back key and the back icon instead open a confirm dialog whose
 * sure button sets isStop and closes the screen, so a message that still arrives afterwards does
 * nothing. Pending messages are dropped when the activity is destroyed.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil

import kotlin.Pair

import com.ly.clear.woodpecker.dialog.PhoneCleanDialog

import org.jetbrains.anko.internals.AnkoInternals

class VideoOptimizeCleaningActivity : BaseYHActivity() {
    private var phoneCleanDialog: PhoneCleanDialog? = null
    /**
     * The dialog is built once and reused on later calls, and show is skipped once the activity is
     * finishing, so no dialog is opened over a closing window.
     */
    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanDialog(this)
        }
        phoneCleanDialog!!.setOnClickSureListener(object : PhoneCleanDialog.OnClickSureListener {
            override fun onClickSure() {
                isStop = true
                finish()
            }
        })
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    var cleanSize: String? = null
    /**
     * Once the sure button sets this to true, a delayed message that arrives later starts no
     * screen and writes no time.
     */
    private var isStop = false
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                if (!isStop) {
                    // Stored in whole seconds by integer division, so 12345 ms becomes 12.
                    MmkvUtil.set("videoCleanTime", System.currentTimeMillis() / 1000)
                    AnkoInternals.internalStartActivity(
                        this@VideoOptimizeCleaningActivity,
                        PhoneCleanResultActivity::class.java,
                        arrayOf<Pair<String, Any?>>(
                            Pair("clean_type", 3),
                            Pair("cleanSize", cleanSize)
                        )
                    )
                    finish()
                }
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_video_optimize_cleaning
    }

    override fun initData() {
        handler.sendEmptyMessageDelayed(1, 2000)
    }

    override fun initView(savedInstanceState: Bundle?) {
        val llVideoOptimizeCleaningTop = findViewById<RelativeLayout>(R.id.ll_video_optimize_cleaning_top)
        StatusBarUtil.setPaddingSmart(this, llVideoOptimizeCleaningTop)
        StatusBarUtil.darkMode(this, true)
        cleanSize = intent.getStringExtra("cleanSize")
        val tvVideoCleansize = findViewById<TextView>(R.id.tv_video_cleansize)
        // A missing extra shows "0B" here, but cleanSize itself stays null and null is what goes
        // on to the result screen.
        tvVideoCleansize.text = cleanSize ?: "0B"
        val ivVideoOptimizeCleaningBack = findViewById<ImageView>(R.id.iv_video_optimize_cleaning_back)
        RxUtils.doubleClick(ivVideoOptimizeCleaningBack, object : RxUtils.OnEvent {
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
