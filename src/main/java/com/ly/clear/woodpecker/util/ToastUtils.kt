package com.ly.clear.woodpecker.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.ly.clear.woodpecker.app.MyYHApplication

object ToastUtils {

    /** Shows a short toast from any thread; a null or empty text shows nothing. */
    @JvmStatic
    fun showShort(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        val show = Runnable { Toast.makeText(MyYHApplication.CONTEXT, text, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }
}
