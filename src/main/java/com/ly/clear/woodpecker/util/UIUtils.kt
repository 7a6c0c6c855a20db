/*
 * Converts dp to pixels with the context's density; the added 0.5 rounds positive values.
 */
package com.ly.clear.woodpecker.util

import android.content.Context

object UIUtils {

    @JvmStatic
    fun dip2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
