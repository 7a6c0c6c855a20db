package com.ly.clear.woodpecker.util

import android.os.SystemClock
import android.view.View

/**
 * Click guard: a view's listener fires at most once per [WINDOW_MS], so a double tap opens a
 * screen or sends a request only once.
 */
object RxUtils {

    private const val WINDOW_MS = 1000L

    interface OnEvent {
        fun onEventClick()
    }

    @JvmStatic
    fun doubleClick(view: View?, onEvent: OnEvent) {
        var last = 0L
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= WINDOW_MS) {
                last = now
                onEvent.onEventClick()
            }
        }
    }
}
