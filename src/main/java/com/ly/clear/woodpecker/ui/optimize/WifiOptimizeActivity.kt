/*
 * Runs a cleanup scan through ClearViewModel. As soon as the scan's item list is published, it
 * opens PhoneCleanResultActivity with the extra clean_type set to 4 and finishes. Two LiveData
 * observers drive the screen: one shows the size text when any size string arrives, and the other
 * does the hand-off. The back key and the back icon open a PhoneCleanDialog. Confirming it sets
 * isStop and finishes, and CleanResultObserver ignores any result delivered after that.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import com.ly.clear.woodpecker.vm.clean.ClearViewModel
import com.ly.clear.woodpecker.vm.clean.ScanResult
import com.ly.clear.woodpecker.dialog.PhoneCleanDialog

class WifiOptimizeActivity : BaseYHActivity() {


    var model: ClearViewModel?=null
    var phoneCleanDialog: PhoneCleanDialog? = null
    var isStop =false
    override fun setLayoutId(): Int {
        return R.layout.activity_wifi_optimize
    }

    override fun initData() {

    }

    override fun initView(bundle: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.ll_wifi_optimize_top))
        StatusBarUtil.darkMode(this, true)
        // The model is scoped to this activity, so the same instance is returned for as long as
        // the activity lives, including across configuration changes.
        model = ViewModelProviders.of(this).get(ClearViewModel::class.java)
        model!!.sizeTextLiveData.observe(this, SizeVisibleObserver())
        model!!.itemsLiveData.observe(this, CleanResultObserver())
        model!!.startScan()

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_wifi_optimize_back),object :RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    inner class SizeVisibleObserver : Observer<String> {
        /**
         * Only the arrival of a value matters here. The string itself is never written to the
         * view.
         */
        override fun onChanged(s: String?) {
            val tvSize: TextView = findViewById(R.id.tv_wifi_optimize_size)
            tvSize.visibility = View.VISIBLE
        }
    }

    inner class CleanResultObserver : Observer<List<ScanResult>> {

        @SuppressLint("WrongConstant")
        override fun onChanged(list: List<ScanResult>?) {
            // This class never cancels the scan, so this flag is the only thing that stops
            // navigation after the user has confirmed leaving.
            if (!isStop) {
                startActivity(Intent(this@WifiOptimizeActivity, PhoneCleanResultActivity::class.java).putExtra("clean_type", 4))
                finish()
            }
        }
    }

    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanDialog(this)
        }
        phoneCleanDialog!!.setOnClickSureListener(object : PhoneCleanDialog.OnClickSureListener{
            override fun onClickSure() {
                isStop = true
                finish()
            }
        })
        // Skips showing the dialog when the activity is already finishing, for example after the
        // user has confirmed leaving.
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    override fun onBackPressed() {
        showPhoneCleanDialog()
    }

}
