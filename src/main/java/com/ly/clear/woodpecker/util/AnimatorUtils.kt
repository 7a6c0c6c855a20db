/*
 * Starts a rotation animation on a view; the animator is neither returned nor stored.
 */
package com.ly.clear.woodpecker.util

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

object AnimatorUtils {

    /** Spins a loading icon endlessly. */
    @JvmStatic
    fun startRotation(view: View) {
        ObjectAnimator.ofFloat(view, "rotation", 0f, 360f).apply {
            // One full turn every 1000 ms at even speed, so each repeat joins the last without a
            // pause.
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }
}
