/*
 * Converts dp to whole pixels with the system display density.
 */
package com.ly.clear.woodpecker.util

import android.content.res.Resources

object PixelUtil {

    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
