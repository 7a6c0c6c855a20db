/*
 * Runs the splash screen. On first run it asks for agreement consent, then checks connectivity,
 * then requests a session token while a three-second progress timer runs, and opens the next
 * screen once the token exists and the timer has finished. initView starts the chain, next and
 * nextAction guard connectivity and load config, and downTime and downTimeAction drive retries.
 * Each attempt pairs one getToken call with one fresh timer, and the two meet only through the
 * progress bar value and the token held by UserManager. Agreement URLs are stored in MMKV
 * alongside this flow and are never waited on.
 */
package com.ly.clear.woodpecker.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import app.main.base.common.dialog.NetworkErrorDialog
import cleaner.core.base.common.util.UserManager
import com.gzh.base.YSky
import com.gzh.base.ybuts.SPUtils
import com.gzh.base.yok.YOkCallBack
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.api.ApiYHResult
import com.ly.clear.woodpecker.api.YHRetrofitClient
import com.ly.clear.woodpecker.app.MyYHApplication
import com.ly.clear.woodpecker.bean.AgreementYHConfig
import com.ly.clear.woodpecker.bean.TokenBean
import com.ly.clear.woodpecker.ui.MainActivity
import com.ly.clear.woodpecker.util.ChannelUtil
import com.ly.clear.woodpecker.util.DeviceUtils
import com.ly.clear.woodpecker.util.MmkvUtil
import com.ly.clear.woodpecker.util.isInternetAvailable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SplashActivityZs : FragmentActivity() {
    private  var countDownTimer:CountDownTimer?=null
    private var premissDia:PermissionDialog?=null
    /**
     * Counts token attempts since the last error dialog; downTime raises it before each attempt
     * and resets it to 0 when the dialog appears.
     */
    private var reconnection = 0
    /**
     * Holds the running token request so onDestroy can cancel it.
     */
    private var tokenJob: Job? = null

    @SuppressLint("CheckResult")
    private fun checkAndRequestPermission() {
       // Only forwards to next; nothing is requested here.
       next()
    }

    @SuppressLint("SuspiciousIndentation")
    private fun downTime() {
        // Trace: nextAction's call makes it 1 and two failed requests make it 2 and 3, so three
        // automatic attempts run; the third failure makes it 4 and shows the dialog. After a
        // dialog retry it starts from 0, so four attempts run before the next dialog.
        reconnection ++
        // After several failed attempts, let the user trigger the retry
        if (reconnection >= 4) {
            reconnection = 0
            // The dialog is shown only while the activity is alive; if building or showing it
            // throws, the exception is printed and no further attempt is scheduled.
            if (!isDestroyed) {
                try {
                    val dialog = NetworkErrorDialog(this@SplashActivityZs ,"网络请求错误，请检查网络状态")
                    dialog.retryListener = object : NetworkErrorDialog.RetryListener {
                        override fun request() {
                            // Calls downTimeAction directly, so this attempt leaves the counter at
                            // 0.
                            downTimeAction()
                        }
                    }
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            downTimeAction()
        }
    }

    private fun downTimeAction() {
        // The token request and the timer start together, and whichever of the two finishes last
        // performs the navigation.
        getToken()
        findViewById<ProgressBar>(R.id.loading_progress).progress = 0
        // The max equals the timer's 3000 ms, so progress reads as elapsed milliseconds.
        findViewById<ProgressBar>(R.id.loading_progress).max = 3000
        // Each attempt cancels the previous attempt's timer before starting its own, so only one
        // runs and onDestroy cancels it.
        countDownTimer?.cancel()
        countDownTimer = object: CountDownTimer(3000, 1000){
            override fun onFinish() {
                findViewById<ProgressBar>(R.id.loading_progress).progress = 3000
                // If the token has already arrived, navigation happens here; otherwise the token
                // callback navigates when it sees progress at 3000.
                if (UserManager.getInstance().token != null){
                    toHome()
                }
            }

            override fun onTick(p0: Long) {
                // p0 is the milliseconds left, so with 2000 left the progress is 1000.
                findViewById<ProgressBar>(R.id.loading_progress).progress = 3000 - p0.toInt()
            }
        }
        countDownTimer?.start()
    }

    private fun getAgreementList() {
        val channel = ChannelUtil.getChannel(this)
        // Channels containing this substring get fixed agreement URLs and skip the network
        // request.
        if (channel.contains("baidu")){
            MmkvUtil.set("privacy_agreement", "https://h5.docs-one.example/protocol-config/zmnql/905096dd97ca41cd918746abfd9aea95.html")
            MmkvUtil.set("user_agreement", "https://h5.docs-one.example/protocol-config/zmnql/472005b2831f46b7b4df14e0acc1b4f1.html")
            MmkvUtil.set("sdk_list_agreement", "https://h5.docs-two.example/protocol-config/comm/422d7ea39afe448898c771c2d5652ef5.html")
            MmkvUtil.set("detailed_list_agreement", "https://h5.docs-two.example/protocol-config/comm/30e43258fc7541edb9b37721a28d9364.html")
            MmkvUtil.set("agreement_vip", "https://h5.docs-one.example/protocol-config/zmnql/948f3c37964c43b5a1d130460a5b742f.html")
            MmkvUtil.set("renewal_vip", "https://h5.docs-one.example/protocol-config/zmnql/315730db46fa47c0a9d9cf7d0e317b00.html")
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = YHRetrofitClient(2).service
                val response: ApiYHResult<List<AgreementYHConfig?>> = apiService.getAgreementConfig()
                // Each known protocolType is saved under its own key; null entries and other types
                // are ignored, and a failed or non-200 response leaves earlier values in place.
                if (response.code == 200 && response.data != null) {
                    response.data?.forEach { config ->
                        if(config != null && config.protocolType==1){
                            MmkvUtil.set("privacy_agreement", config.protocolUrl)
                        }
                        if(config != null && config.protocolType==2){
                            MmkvUtil.set("user_agreement", config.protocolUrl)
                        }
                        if(config != null && config.protocolType==7){
                            MmkvUtil.set("sdk_list_agreement", config.protocolUrl)
                        }
                        if(config != null && config.protocolType==8){
                            MmkvUtil.set("detailed_list_agreement", config.protocolUrl)
                        }
                        if(config != null && config.protocolType==10){
                            MmkvUtil.set("agreement_vip", config.protocolUrl)
                        }
                        if(config != null && config.protocolType==11){
                            MmkvUtil.set("renewal_vip", config.protocolUrl)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun getAllConfig() {
        // An exact match, unlike the substring test in getAgreementList; this channel skips the
        // first-run server config.
        if (ChannelUtil.getChannel(this@SplashActivityZs) == "xxl"){
            return
        }
        // The callback ignores completion; the flag passed is whether the device runs Android 12
        // or later.
        YSky.reqYFirstSerConfig(object : YOkCallBack() {
            override fun finish() {
            }
        }, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
    }

    private fun getToken(){
        val data = mutableMapOf<String, String>()
        data["appSource"] = "zmnql"

        val imei = DeviceUtils.getUniqueDeviceId()

        data["reqimei"] = imei
        
        // A token stored by an earlier success takes priority; the in-memory UserManager token is
        // used only when it is empty, and with neither the map has no token entry.
        val token = SPUtils.getInstance().getString("access_token")
        if (!token.isNullOrEmpty()){
            data["token"] = SPUtils.getInstance().getString("access_token")
        }else if (UserManager.getInstance().token != null){
            if (!UserManager.getInstance().token?.token.isNullOrEmpty()){
                data["token"] = UserManager.getInstance().token?.token.toString()
            }
        }
        tokenJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                val apiService = YHRetrofitClient(2).service
                val imei = DeviceUtils.getUniqueDeviceId()
                val response: ApiYHResult<TokenBean?> = apiService.getToken(data, imei)
                // Only code 200 with non-null data counts as success; every other outcome,
                // including an exception, goes through downTime, so the retry count advances.
                if (response.code == 200){
                    if (response.data != null) {
                        UserManager.getInstance().token = response.data
                        // Persisting it lets the next launch send it as the stored token.
                        SPUtils.getInstance().put("access_token", response.data?.token)
                        // Progress at 3000 means onFinish already ran without a token, so
                        // navigation happens here instead.
                        if (findViewById<ProgressBar>(R.id.loading_progress).progress == 3000){
                            toHome()
                        }
                    }else{
                        downTime()
                    }
                }else{
                    downTime()
                }
            } catch (e: Exception) {
                downTime()
            }
        }
    }

    private fun initView() {
        // Agreement URLs are fetched before the consent check, whether or not consent is given.
        getAgreementList()
        if (UserManager.getInstance().isAgreed) {
            checkAndRequestPermission()
        } else {
            AgreementYHDialog.showAgreementDialog(this@SplashActivityZs, object : AgreementYHDialog.AgreementCallBack {
                override fun onAgree() {
                    // The SDK is initialised only after consent. Declining closes the app through
                    // onDisagree.
                    UserManager.getInstance().isAgreed = true
                    (MyYHApplication.CONTEXT as MyYHApplication).initSDK()
                    checkAndRequestPermission()
                }

                override fun onDisagree() {
                    finish()
                }
            })
        }
    }

    private fun next(){
        if (!isInternetAvailable()){
            // The retry goes on to nextAction without checking connectivity again.
            val dialog = NetworkErrorDialog(this@SplashActivityZs ,"网络请求错误，请检查网络状态")
            dialog.retryListener = object : NetworkErrorDialog.RetryListener {
                override fun request() {
                    nextAction()
                }
            }
            dialog.show()

        }else {
            nextAction()
        }
    }

    private fun nextAction(){
        getAllConfig()
        val rlSplashAni = findViewById<LinearLayout>(R.id.ll_splash_ani)
        rlSplashAni.visibility = View.VISIBLE
        downTime()
    }

    private fun toHome(){
        val tokenBean = UserManager.getInstance().token
        // A token whose isVip() is not 0 leads to MainActivity; no token, or 0, leads to
        // SplashCheckActivity.
        val intent = if (tokenBean != null && tokenBean.isVip() != 0){
            Intent(this, MainActivity::class.java)
        }else{
            Intent(this, SplashCheckActivity::class.java)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        // Finishing takes the splash off the back stack.
        finish()
    }

    fun hideNav() {
        val decorView = window.decorView
        // The immersive-sticky flag lets the bars reappear briefly on a swipe and then hide again.
        val uiOptions = (View.SYSTEM_UI_FLAG_LOW_PROFILE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        decorView.systemUiVisibility = uiOptions
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_zs)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val attributes = window.attributes
            // Lets content draw into the display cutout area on Android 9 and later.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        val option = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // hideNav then replaces these flags with a superset that also hides the bars.
        window.decorView.systemUiVisibility = option

        hideNav()

        // Runs after setContentView because later steps look up views in this layout.
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer and the token request stops them from touching views or navigating
        // after the activity is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        tokenJob?.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back presses are consumed, so the user cannot leave during the splash; other keys get
        // the default handling.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
