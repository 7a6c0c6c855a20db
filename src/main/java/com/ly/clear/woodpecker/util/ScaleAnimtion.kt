/*
 * Scales a view up to 110% and back around its centre, forever.
 */
package com.ly.clear.woodpecker.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation

/** A gentle endless pulse that draws the eye to a button. */
object ScaleAnimtion {

    @JvmStatic
    fun animate(view: View) {
        // Pivots at half the view's own width and height, so it grows evenly from its centre.
        val animation = ScaleAnimation(
            1.0f, 1.1f, 1.0f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 800
        animation.repeatCount = Animation.INFINITE
        // With INFINITE repeats, REVERSE grows for 800 ms and then shrinks for 800 ms, so one
        // pulse takes 1.6 s.
        animation.repeatMode = Animation.REVERSE
        view.startAnimation(animation)
    }
}
