package com.ly.clear.woodpecker.util

import java.math.BigDecimal
import java.math.RoundingMode

/** Exact decimal division, so prices in cents become yuan without binary rounding noise. */
object ArithUtil {

    private const val DEF_DIV_SCALE = 10

    @JvmStatic
    fun div(v1: Double, v2: Double): Double = div(v1, v2, DEF_DIV_SCALE)

    @JvmStatic
    fun div(v1: Double, v2: Double, scale: Int): Double {
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        return BigDecimal(v1.toString()).divide(BigDecimal(v2.toString()), scale, RoundingMode.HALF_UP).toDouble()
    }
}
