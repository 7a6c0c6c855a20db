/*
 * Shows a web page in a WebView dialog whose title is built from the app name, and lets the user
 * close it or agree. Agreeing always dismisses the dialog; only when type is not 1 does it also
 * notify the registered listener.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.util.AppUtils
import com.ly.clear.woodpecker.util.RxUtils
import kotlinx.android.synthetic.main.app_dialog_renewal.*

class RenewalDialog(mContext: Context,val url:String,val type:Int): BaseDialog(mContext) {
    override fun getLayoutId() = R.layout.app_dialog_renewal

    override fun heightRatio() = 0.8f

    override fun getEnterAnimator(): AnimatorSet? = null

    override fun getExitAnimator(): AnimatorSet? = null

    override fun initView() {
        wv_renewal.webChromeClient = object : WebChromeClient(){}
        wv_renewal.loadUrl(url)
        wv_renewal.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            setAppCacheEnabled(false)
            // Cached resources are used even when they have expired; the network is used only when
            // no cached copy exists.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            setSupportZoom(true)
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            displayZoomControls = true
            defaultFontSize = 12
        }
        // Sets the window height to 80% of the screen height, truncated; for a 2000-pixel screen
        // this gives 1600.
        window!!.attributes.height = (this.displayMetrics()!!.heightPixels*0.8f).toInt()
        tv_renewal_title.text = AppUtils.getAppName()+"自动续费协议"
        RxUtils.doubleClick(iv_rennewal_close,object : RxUtils.OnEvent{
            override fun onEventClick() {
                dismiss()
            }
        })
        RxUtils.doubleClick(tv_agree_continue,object : RxUtils.OnEvent{
            override fun onEventClick() {
                if(type == 1){
                    dismiss()
                }else{
                    dismiss()
                     // Runs after dismiss; with no listener set, nothing further happens.
                     listener?.renewal()
                }
            }
        })
    }

    // Must be assigned before the agree button is tapped, or the callback is not delivered.
    var listener : RenewalListener?= null

    interface RenewalListener{
        fun renewal()
    }
}
