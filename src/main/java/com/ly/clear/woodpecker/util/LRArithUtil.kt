/*
 * Decimal rounding done on a double's string form.
 */
package com.ly.clear.woodpecker.util

import java.math.BigDecimal
import java.math.RoundingMode

object LRArithUtil {

    /** Rounds half up to [scale] decimal places. */
    @JvmStatic
    fun round(v: Double, scale: Int): Double {
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        // Going through toString keeps 2.675 as written, so scale 2 gives 2.68.
        return BigDecimal(v.toString()).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }
}
