/*
 * A transitional counting screen. It animates a number from 0 to AppListUtils.getAppListSize over
 * 3000 ms. When the count ends, it opens DeepCleanActivity for intent "type" 1 (the default) or
 * PhoneSpeedActivity for type 4, then finishes. The back key is consumed in dispatchKeyEvent, so
 * the animation can't be interrupted that way.
 */
package com.ly.clear.woodpecker.ui.home

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent

import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.AppListUtils
import com.ly.clear.woodpecker.view.NumberAnimTextView

import kotlinx.android.synthetic.main.local_excessive.*

import org.jetbrains.anko.internals.AnkoInternals

class ExcessiveActivity : BaseYHActivity() {
    private var type = 1
    override fun setLayoutId(): Int {
        return R.layout.local_excessive
    }

    /**
     * Returning true for every KEYCODE_BACK event, down and up alike, means the back key never
     * reaches onBackPressed.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        //返回键不作反应
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        intent?.apply {
            // The qualifier is required because inside apply a bare `type` would resolve to the
            // Intent's own type property, not this field.
            this@ExcessiveActivity.type = getIntExtra("type", 1)
        }
        number.setDuration(3000)
        val am: ActivityManager? = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        am!!.runningAppProcesses
        number.setNumberString("0", AppListUtils.getAppListSize(this).toString())
        number.setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
            override fun onEndListener() {
                // Types 2 and 3 start nothing here and just finish.
                if (type == 1){
                    AnkoInternals.internalStartActivity(this@ExcessiveActivity, DeepCleanActivity::class.java, emptyArray())
                }else if (type == 4){
                    AnkoInternals.internalStartActivity(this@ExcessiveActivity, PhoneSpeedActivity::class.java, emptyArray())
                }
                finish()
            }
        })
    }
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
