/*
 * Runs a CountDownTimer and rewrites the text at each tick. Calling start cancels any timer that
 * is running, so only one countdown drives the text. Detaching the view cancels the countdown.
 */
package com.ly.clear.woodpecker.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A countdown shown as HH:mm:ss; [timeOutListener] is told when it reaches zero. */
class CommonTearDownView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface TimeOutListener {
        fun onTimeOut()
    }

    var timeOutListener: TimeOutListener? = null

    private var timer: CountDownTimer? = null

    /** Starts counting down [seconds] seconds, replacing a countdown that runs. */
    fun start(seconds: Long) {
        timer?.cancel()
        show(seconds)
        timer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The remaining time is often a few ms under a whole second; rounding up makes
                // 4,998 ms show 00:00:05, not 00:00:04.
                show((millisUntilFinished + 999) / 1000)
            }

            override fun onFinish() {
                // The last tick may leave 00:00:01 on screen, so zero is set before the listener
                // runs.
                show(0)
                timeOutListener?.onTimeOut()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    private fun show(seconds: Long) {
        // Hours are not capped: 90,061 s shows 25:01:01.
        text = String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a detached view from being updated and from firing the listener.
        cancel()
    }
}
