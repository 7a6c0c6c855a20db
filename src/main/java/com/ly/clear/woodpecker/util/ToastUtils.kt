package com.ly.clear.woodpecker.util

import android.widget.Toast
import com.gzh.base.ybuts.ThreadUtils
import com.ly.clear.woodpecker.app.MyYHApplication

object ToastUtils {

    /** Shows a short toast from any thread; a null or empty text shows nothing. */
    @JvmStatic
    fun showShort(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        ThreadUtils.runOnUiThread { Toast.makeText(MyYHApplication.CONTEXT, text, Toast.LENGTH_SHORT).show() }
    }
}
