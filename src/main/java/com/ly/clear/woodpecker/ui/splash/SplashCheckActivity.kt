/*
 * Animates a check counter from 1 to 100, plus two size readouts, used storage and total memory,
 * each over five seconds. When the check counter ends, its listener enables the start button and
 * sets the finished label. The back icon, the start button and the Back key all open
 * VipOpenConfirmActivity with isFromSplshCheck set to true, then finish this screen. onDestroy
 * cancels the icon animation.
 */
package com.ly.clear.woodpecker.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.view.NumberAnimTextView

import java.text.DecimalFormat

import app.core.base.common.memory.DeviceInfo

class SplashCheckActivity : BaseYHActivity() {

    var mAnimation: Animation? = null
    var countDownTimer: CountDownTimer? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_splash_check
    }

    /**
     * Picks the largest 1024-based unit that keeps the value at 1 or more, formats it to two
     * decimals and animates from 1 to that value. For example, 5000000 bytes is at least 1048576
     * but below 1073741824, so 5000000 / 1048576 = 4.768 is shown as "4.77" with the MB postfix.
     */
    private fun animateSize(numberProgress: NumberAnimTextView, size: Long) {
        // Always prints two decimals, so 512 bytes formats as "512.00" with the B postfix.
        var df = DecimalFormat("#.00");

        // A size of zero leaves the view untouched, with no duration, number or postfix set.
        if(size == 0L){
            return
        }
        if (size < 1024) {
            numberProgress.setDuration(5000)
            numberProgress.setNumberString("1", df.format(size.toDouble()))
              numberProgress.setPostfixString("B")

        } else if (size < 1048576) {      // 小于1MB时以KB为单位
            numberProgress.setDuration(5000)
            numberProgress.setNumberString("1", df.format(size / 1024.0))
            numberProgress.setPostfixString("KB")
        } else if (size < 1073741824) {  // 小于1GB时以MB为单位
            numberProgress.setDuration(5000)
            numberProgress.setNumberString("1", df.format(size / 1048576.0))
            numberProgress.setPostfixString("MB")
        } else {
            numberProgress.setDuration(5000)
            // 大于等于1GB时转成以GB为单位的double值
            numberProgress.setNumberString("1", df.format(size / 1073741824.0))
            numberProgress.setPostfixString("GB")
        }
    }

    override fun initData() {
        var totalSize = DeviceInfo.totalStorage()
        // Used storage is total minus free, so 64 GB total with 20 GB free animates to "44.00" GB.
        var nowSize = totalSize- DeviceInfo.freeStorage()
        animateSize(findViewById<NumberAnimTextView>(R.id.tv_storage_size),nowSize)
        animateSize(findViewById<NumberAnimTextView>(R.id.tv_memory_size), DeviceInfo.totalMemory(this))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Only the selected state is reset here. The end listener below later sets isEnabled and
        // the finished label.
        findViewById<TextView>(R.id.iv_start_optimization).isSelected = false
        StatusBarUtil.setMargin(this,findViewById<RelativeLayout>(R.id.ll_top_all))
        mAnimation = AnimationUtils.loadAnimation(this@SplashCheckActivity, R.anim.anim4);
        findViewById<ImageView>(R.id.iv_splash_chekc_anim).startAnimation(mAnimation)
        findViewById<NumberAnimTextView>(R.id.tv_check_number_progress).setDuration(5000)
        findViewById<NumberAnimTextView>(R.id.tv_check_number_progress).setNumberString("1", "100")

        findViewById<NumberAnimTextView>(R.id.tv_check_number_progress).setOnEndLisenter(
            object  : NumberAnimTextView.OnEndListener{
                override fun onEndListener() {
                    findViewById<TextView>(R.id.iv_start_optimization).isEnabled = true
                    findViewById<TextView>(R.id.iv_start_optimization).setText(R.string.optimization_end)
                }

            }
        )
        // Both click targets and onBackPressed go to the same place, so changing where the check
        // exits means updating all three.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_check_back),object : RxUtils.OnEvent{
            override fun onEventClick() {
                startActivity(Intent(this@SplashCheckActivity,VipOpenConfirmActivity::class.java).putExtra("isFromSplshCheck",true))
                finish()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.iv_start_optimization),object : RxUtils.OnEvent{
            override fun onEventClick() {
                startActivity(Intent(this@SplashCheckActivity,VipOpenConfirmActivity::class.java).putExtra("isFromSplshCheck",true))
                finish()
            }
        })


    }

    override fun onBackPressed() {
        startActivity(Intent(this@SplashCheckActivity,VipOpenConfirmActivity::class.java).putExtra("isFromSplshCheck",true))
        finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        if (mAnimation != null) {
            mAnimation!!.cancel()
        }
        mAnimation = null
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }


}
