/*
 * Shows a progress count from 1 to 100 over two seconds, then a three-second CountDownTimer picks
 * the next screen and finishes this one. The choice depends on the isSpash extra,
 * YSky.getYIsShow() and whether the UserManager token reports isVip() of 0. The outcomes are a
 * VipTipDialog that navigates when it is dismissed, VipOpenConfirmActivity, MainActivity or
 * CleaningCompleteActivity. The timer is kept in a field so onDestroy can cancel it.
 */
package com.ly.clear.woodpecker.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import com.gzh.base.YSky
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.MainActivity
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.ui.home.CleaningCompleteActivity
import com.ly.clear.woodpecker.ui.vip.VipOpenConfirmActivity
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.view.NumberAnimTextView

import app.ui.common.common.dialog.VipTipDialog
import cleaner.core.base.common.util.UserManager

class CheckOptimizationActivity : BaseYHActivity() {
    var countDownTimer: CountDownTimer? = null
    /**
     * Defaults to true when there is no intent or no extra. When false, the finished timer always
     * opens CleaningCompleteActivity instead of the VIP or main screens.
     */
    var isSpash: Boolean = true

    override fun setLayoutId(): Int {
        return R.layout.activity_check_optimization
    }

    private fun showVipTipDialog() {
        val vipTipDialog = VipTipDialog(this)
        vipTipDialog.setDismissListener(object : VipTipDialog.DismissListener {
            override fun onDismiss() {
                // The condition is checked again when the dialog is dismissed, not reused from
                // when it was shown. The dialog leads to VipOpenConfirmActivity only if the
                // condition still holds, and to MainActivity otherwise.
                if (isSpash && YSky.getYIsShow() && UserManager.getInstance().token != null && UserManager.getInstance().token?.isVip() == 0) {
                    startActivity(Intent(this@CheckOptimizationActivity, VipOpenConfirmActivity::class.java))
                } else {
                    startActivity(Intent(this@CheckOptimizationActivity, MainActivity::class.java))
                }
                finish()
            }
        })
        vipTipDialog.show()
    }

    override fun initData() {
    }

    /**
     * Left empty so Back cannot leave the screen before the timer picks the next one.
     */
    override fun onBackPressed() {}

    override fun initView(savedInstanceState: Bundle?) {
        if (intent != null) {
            isSpash = intent.getBooleanExtra("isSpash", true)
        }
        // Stores the current time in whole seconds under "speedTime", so 12345 ms would be stored
        // as 12.
        MmkvUtil.set("speedTime", System.currentTimeMillis() / 1000)
        findViewById<NumberAnimTextView>(R.id.tv_number_progress).setDuration(2000)
        findViewById<NumberAnimTextView>(R.id.tv_number_progress).setNumberString("1", "100")
        // Runs three seconds with one-second ticks that do nothing, so only onFinish matters. With
        // isSpash true, getYIsShow true and a token with isVip 0, the dialog opens. If getYIsShow
        // is false instead, VipOpenConfirmActivity opens. If isSpash is true otherwise,
        // MainActivity opens, and if isSpash is false, CleaningCompleteActivity opens with type 4.
        countDownTimer = object : CountDownTimer(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                if (isSpash && YSky.getYIsShow() && (UserManager.getInstance().token != null&& UserManager.getInstance().token?.isVip() == 0)) {
                    showVipTipDialog()
                } else {
                    if (isSpash && !YSky.getYIsShow() && (UserManager.getInstance().token != null&& UserManager.getInstance().token?.isVip() == 0)) {
                        startActivity(Intent(this@CheckOptimizationActivity, VipOpenConfirmActivity::class.java))
                        finish()
                    } else {
                        if (isSpash) {
                            startActivity(Intent(this@CheckOptimizationActivity, MainActivity::class.java))
                            finish()
                        } else {
                            startActivity(Intent(this@CheckOptimizationActivity, CleaningCompleteActivity::class.java).putExtra("type", 4))
                            finish()
                        }
                    }
                }
            }

        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling keeps onFinish from starting an activity after this one is destroyed.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        countDownTimer = null
    }

}
