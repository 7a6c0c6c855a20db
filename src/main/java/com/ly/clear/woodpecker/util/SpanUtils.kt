package com.ly.clear.woodpecker.util

import android.widget.TextView

/**
 * The app's name for the SDK's span builder: each style call applies to the text appended last;
 * create() puts the text on the view (clickable when a click span was set).
 */
object SpanUtils {

    @JvmStatic
    fun with(textView: TextView): com.gzh.base.ybuts.SpanUtils = com.gzh.base.ybuts.SpanUtils.with(textView)
}
