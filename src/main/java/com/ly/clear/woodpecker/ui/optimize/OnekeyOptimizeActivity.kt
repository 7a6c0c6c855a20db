/*
 * Runs a timed one-key optimise sequence. initData starts a thread that goes through the top level
 * of external storage, sends each entry's path to the main-thread handler and deletes apk, log and
 * tmp files, then schedules three delayed messages. The handler uses them to update the path text,
 * switch from the cleaning stage to the WIFI stage through isClear and changeView, and open
 * PhoneCleanResultActivity. Confirming the PhoneCleanDialog or destroying the activity clears the
 * handler queue and sets isStop.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.AnimatorUtils
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil
import java.io.File
import com.ly.clear.woodpecker.dialog.PhoneCleanDialog

class OnekeyOptimizeActivity : BaseYHActivity(){
    private var phoneCleanDialog: PhoneCleanDialog? = null
    /**
     * The scan thread can still post its delayed messages after the queue was cleared, so message
     * 2 checks this flag.
     */
    private var isStop: Boolean = false
    /**
     * When true, changeView shows the cleaning stage; when false, the WIFI stage. Message 1 sets
     * it to false.
     */
    var isClear = true




    override fun setLayoutId(): Int = R.layout.activity_onekey_optimize

    override fun initData() {
        Thread(Runnable {
            val path = Environment.getExternalStorageDirectory()
            //如果手机有sd卡,则获取该路径
            if (path.exists()) {
                // Only the direct children of the storage root are visited, and listFiles returns
                // null when the directory cannot be read.
                if(path.isDirectory && path.listFiles() != null){
                    if (path.listFiles().size > 0) {
                        for (f in path.listFiles()) {
                            // A new Message has what 0, so handleMessage takes its else branch and
                            // shows this path.
                            val message = Message()
                            message.obj = f.absolutePath
                            handler.sendMessage(message)
                            if(f.name.isNotEmpty()) {
                                if (f.name.contains(".")) {
                                    // The extension is the text after the last dot and is compared
                                    // case-sensitively. For example, a.b.log gives log and is
                                    // deleted, while X.APK gives APK and is kept. Directories are
                                    // never deleted.
                                    val end = f.name.substring(f.name.lastIndexOf(".") + 1)
                                    if (f.isFile) {
                                        if (end == "apk" || end == "log" || end == "tmp") {
                                            f.delete()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The delays count from the end of the scan. At 1 s the text shows the check as done,
            // at 3 s the WIFI stage appears, and at 4 s the result screen opens.
            handler.sendEmptyMessageDelayed(4, 1000)
            handler.sendEmptyMessageDelayed(1, 3000)
            handler.sendEmptyMessageDelayed(2, 4000)
        }).start()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val llTop = findViewById<LinearLayout>(R.id.ll_onekey_optimize_top)
        StatusBarUtil.setPaddingSmart(this, llTop)
        StatusBarUtil.darkMode(this, true)
        changeView()
        val ivBack: ImageView = findViewById(R.id.iv_onekey_optimize_back)
        RxUtils.doubleClick(ivBack, object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // As on confirmed leaving: no queued or later message opens the result screen.
        handler.removeCallbacksAndMessages(null)
        isStop = true
    }

    override fun onBackPressed() {
        // Back only opens the confirm dialog; the activity finishes only when the user confirms.
        showPhoneCleanDialog()
    }

    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanDialog(this)
        }
        // The same dialog instance is reused, and its listener is replaced on every call.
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
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * activity, the main thread. So handleMessage runs on the UI thread even for messages sent by
     * the scan thread.
     */
    @SuppressLint("SetTextI18n")
    var handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    isClear = false
                    changeView()
                }
                2 -> {
                    if(!isStop) {
                        startActivity(
                            Intent(
                                this@OnekeyOptimizeActivity,
                                PhoneCleanResultActivity::class.java
                            ).putExtra(
                                "clean_type",
                                1
                            )
                        )
                        finish()
                    }
                }
                4 ->{
                    val tvPath = findViewById<TextView>(R.id.tv_clear_path)
                    tvPath.text = "检测完成，自动帮您清理……"
                }
                else -> {
                    // Any other what value, including the 0 of scan messages, shows msg.obj as the
                    // checked path. Messages without obj change nothing.
                    if(msg.obj != null){
                        val tvPath = findViewById<TextView>(R.id.tv_clear_path)
                        tvPath.text = "检测位置："+msg.obj.toString()
                    }
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    fun changeView(){
        if(isClear){
            findViewById<ImageView>(R.id.iv_onekey_clear_loading).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_onekey_wifi_loading).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_clear_path).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_clear_name).text = "垃圾清理"
            AnimatorUtils.startRotation(findViewById<ImageView>(R.id.iv_onekey_clear_loading))
        }else{
            findViewById<ImageView>(R.id.iv_onekey_clear_loading).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_onekey_wifi_loading).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_clear_path).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_clear_name).text = "WIFI信道优化"
            AnimatorUtils.startRotation(findViewById<ImageView>(R.id.iv_onekey_wifi_loading))
        }
    }
}
