/*
 * Runs a timed dust-clearing or water-draining session, chosen by the clean_type extra, then opens
 * PhoneCleanResultActivity. initView sets up the views for the type, wires the buttons and
 * prepares a looping player from clean.mp3. A start button calls startClean, which plays the
 * Lottie animation, starts a repeating vibration, plays the sound in type 5 and drives the
 * progress bar for 30 seconds. When that animator ends on its own, finishClean stops vibration,
 * player and animator before the result screen opens. Back, the back icon and the stop button all
 * go through finishClean, so nothing keeps running after the screen closes.
 */
package com.ly.clear.woodpecker.ui.optimize

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil

import com.ly.clear.woodpecker.dialog.PhoneCleanDialog

class PhoneCleanActivity: BaseYHActivity() {
    private var cleanType: Int = 5 // 5：清灰 6：排水
    private var isCleaning: Boolean = false
    /**
     * Holds the latest progress animator. Each startClean replaces it, and its end listener is
     * what moves on to the result screen.
     */
    private var objectAnimator: ObjectAnimator? = null
    /**
     * Null once finishClean has released it, so later calls through it do nothing.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var mVibrator: Vibrator? = null
    private var phoneCleanDialog: PhoneCleanDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_clean
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_phone_clean_top))
        StatusBarUtil.darkMode(this, true)

        mVibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        // A clean_type other than 5 or 6 matches neither branch, so the views stay as the layout
        // defines them.
        if (intent != null){
            cleanType = intent.getIntExtra("clean_type", 5)
            // Dust mode offers the speaker and receiver start buttons, and drain mode offers one
            // drainage button. Both hide the progress bar, tip and stop button until startClean
            // shows them.
            if (cleanType == 5){
                findViewById<TextView>(R.id.tv_phone_clean_title).text = "手机清灰"
                findViewById<ProgressBar>(R.id.progressBar_phone_clean).visibility = View.GONE
                findViewById<TextView>(R.id.tv_phone_clean_tip).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_phone_clean_stop).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_phone_clean_speaker).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_phone_clean_receiver).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_phone_clean_drainage).visibility = View.GONE
                findViewById<LottieAnimationView>(R.id.lottie_phone_clean).imageAssetsFolder = "clean/images"
                findViewById<LottieAnimationView>(R.id.lottie_phone_clean).setAnimation("clean/data.json")
                findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.bg_phone_clean_dust)
            }else if (cleanType == 6){
                findViewById<TextView>(R.id.tv_phone_clean_title).text = "手机排水"
                findViewById<ProgressBar>(R.id.progressBar_phone_clean).visibility = View.GONE
                findViewById<TextView>(R.id.tv_phone_clean_tip).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_phone_clean_stop).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_phone_clean_speaker).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_phone_clean_receiver).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_phone_clean_drainage).visibility = View.VISIBLE
                findViewById<LottieAnimationView>(R.id.lottie_phone_clean).imageAssetsFolder = "drainage/images"
                findViewById<LottieAnimationView>(R.id.lottie_phone_clean).setAnimation("drainage/data.json")
                findViewById<ImageView>(R.id.iv_bg).setImageResource(R.mipmap.bg_phone_clean_water)
            }
        }
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_clean_back), object: RxUtils.OnEvent{
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_clean_stop), object: RxUtils.OnEvent{
            override fun onEventClick() {
                if (cleanType  == 5) {
                    finishClean()
                    finish()
                }else if (cleanType == 6){
                    findViewById<ImageView>(R.id.iv_phone_clean_drainage).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressBar_phone_clean).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_phone_clean_tip).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_phone_clean_stop).visibility = View.GONE
                    mVibrator?.cancel()
                    // Listeners are removed before end() because end() would otherwise fire
                    // onAnimationEnd and jump to the result screen. Drain mode returns to its idle
                    // state instead, ready to start again.
                    objectAnimator?.let {
                        it.removeAllListeners()
                        it.end()
                    }
                }
            }
        })

        // The speaker and receiver buttons behave the same: each hides both buttons and starts the
        // session.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_clean_speaker), object: RxUtils.OnEvent{
            override fun onEventClick() {
                findViewById<ImageView>(R.id.iv_phone_clean_speaker).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_phone_clean_receiver).visibility = View.GONE
                startClean()
            }
        })

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_clean_receiver), object: RxUtils.OnEvent{
            override fun onEventClick() {
                findViewById<ImageView>(R.id.iv_phone_clean_speaker).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_phone_clean_receiver).visibility = View.GONE
                startClean()
            }
        })

        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_clean_drainage), object: RxUtils.OnEvent{
            override fun onEventClick() {
                findViewById<ImageView>(R.id.iv_phone_clean_drainage).visibility = View.GONE
                startClean()
            }
        })
        // The player is prepared for both types, though only type 5 ever starts it.
        initMediaplayer()
    }

    private fun startClean() {
        isCleaning = true
        cleaningProgressBar()

        // Pattern {40, 400} with repeat index 0 waits 40 ms, vibrates for 400 ms and loops from
        // the start until mVibrator.cancel() is called.
        mVibrator?.run {
            if (this.hasVibrator()) this.vibrate(longArrayOf(40, 400), 0)
        }

        // Only dust mode plays sound. It first sets the music stream to its maximum volume and
        // shows the system volume UI; the earlier volume is not restored here.
        if (cleanType == 5){
            val mAudioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            mAudioManager.setStreamVolume(
                AudioManager.STREAM_MUSIC,
                mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                AudioManager.FLAG_SHOW_UI
            )
            mediaPlayer?.start()
        }

        findViewById<ProgressBar>(R.id.progressBar_phone_clean).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_phone_clean_tip).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_phone_clean_stop).visibility = View.VISIBLE

    }

    private fun cleaningProgressBar(){
        findViewById<LottieAnimationView>(R.id.lottie_phone_clean).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lottie_phone_clean).playAnimation()
        objectAnimator = ObjectAnimator.ofInt(findViewById<ProgressBar>(R.id.progressBar_phone_clean), "progress", 0, 100)
        // 30000 ms takes the bar from 0 to 100, about one step every 300 ms.
        objectAnimator?.duration = 30000
        objectAnimator?.start()
        // This is added after start(), but onAnimationEnd arrives later, so the listener still
        // sees the end. It reaches the result screen only on a natural finish, because every stop
        // path removes listeners first.
        objectAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                Log.e("cleaningProgressBar", "--------")
                finishClean()
                startActivity(Intent(this@PhoneCleanActivity, PhoneCleanResultActivity::class.java).putExtra("clean_type", cleanType))
                finish()
            }
        })
    }

    //功能：结束清理,取消音乐震动
    private fun finishClean() {
        mVibrator?.cancel()
        // Every type prepares the player, so every type releases it here.
        mediaPlayer?.let {
            it.stop()
            it.release()
            // Clearing the reference makes a second call, such as onDestroy after finish(), skip
            // the released player.
            mediaPlayer = null
        }
        // Removing listeners before end() keeps onAnimationEnd from running finishClean again and
        // relaunching the result screen.
        objectAnimator?.let {
            it.removeAllListeners()
            it.end()
        }
    }

    //初始化音乐
    private fun initMediaplayer(){
        mediaPlayer = MediaPlayer()
        mediaPlayer?.reset()
        // openFd needs the asset stored uncompressed. The offset and length pick out the file's
        // bytes within the package, and the descriptor can be closed once setDataSource has it.
        val afd = assets.openFd("clean.mp3")
        mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
        afd.close()
        mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer?.setVolume(1f, 1f)
        // prepare() runs synchronously, so startClean can call start() directly. isLooping keeps
        // the sound going until finishClean stops it.
        mediaPlayer?.prepare()
        mediaPlayer?.isLooping = true
    }

    private fun showPhoneCleanDialog(){
        // The dialog is built once and reused, but its confirm listener is set again on every
        // call.
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanDialog(this)
        }
        phoneCleanDialog!!.setOnClickSureListener(object : PhoneCleanDialog.OnClickSureListener {
            override fun onClickSure() {
                finishClean()
                finish()
            }

        })
        // The dialog is not shown while the activity is already finishing.
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases vibration, sound and animator on any teardown, including when the system
        // destroys the screen mid-session.
        finishClean()
    }

    /**
     * super is not called, so back never closes the screen directly; only the dialog's confirm
     * does.
     */
    override fun onBackPressed() {
        showPhoneCleanDialog()
    }
}
