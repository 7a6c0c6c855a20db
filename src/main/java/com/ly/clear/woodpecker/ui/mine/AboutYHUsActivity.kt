/*
 * Shows an about screen with a back icon that closes it, and fills in the title text and a version
 * label taken from AppUtils.
 */
package com.ly.clear.woodpecker.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.AppUtils
import com.ly.clear.woodpecker.util.StatusBarUtil

class AboutYHUsActivity : BaseYHActivity() {
    override fun setLayoutId(): Int = R.layout.activity_about_us

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The label is "V" followed by the version name, so version name 1.2.0 shows as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V"+ AppUtils.getAppVersionName()
    }
}
