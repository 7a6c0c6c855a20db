/*
 * Plays a video from the path passed in the video_url extra, with a standard media controller.
 * Playback follows the activity lifecycle: it pauses in onPause, starts again in onResume and is
 * suspended in onDestroy. The address is read in initView and used by initData, so initView has to
 * run first.
 */
package com.ly.clear.woodpecker.ui.home

import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.VideoView
import com.ly.clear.woodpecker.R
import com.ly.clear.woodpecker.ui.base.BaseYHActivity
import com.ly.clear.woodpecker.util.RxUtils
import com.ly.clear.woodpecker.util.StatusBarUtil

class VideoPlayActivity : BaseYHActivity() {

    var controller: MediaController? = null
    var video_url: String = ""

    override fun setLayoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_waste))
        StatusBarUtil.darkMode(this, false)

        video_url = intent?.getStringExtra("video_url").toString()
        println("当前需要播放的地址为" + video_url)
        setClickLisner()
    }

    private fun setClickLisner() {
        // The close icon goes through onBackPressed, which only applies the default back
        // behaviour.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.im_finish), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every back-key event, whether down or up, finishes the screen at once and is consumed,
        // so the back key never reaches onBackPressed.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    override fun initData() {
        controller = MediaController(this)
        findViewById<VideoView>(R.id.video_view).setMediaController(controller)
        findViewById<VideoView>(R.id.video_view).setVideoPath(video_url)
        findViewById<VideoView>(R.id.video_view).start()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.video_view).suspend()
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.video_view).pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes playback each time the screen comes back to the foreground after being paused in
        // onPause.
        findViewById<VideoView>(R.id.video_view).start()
    }

}
