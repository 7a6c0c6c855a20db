/*
 * A ViewPager whose swiping stays off until scrollEnabled is true; while off, both touch handlers
 * return false, so swipes neither get intercepted nor change pages.
 */
package com.ly.clear.woodpecker.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager(context: Context, attributeSet: AttributeSet?) : ViewPager(context, attributeSet) {

    /**
     * Defaults to false, so a new pager ignores swipes until enabled.
     */
    var scrollEnabled: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Returning false leaves the touch with child views instead of starting a page drag.
        if (!scrollEnabled) {
            return false
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!scrollEnabled) {
            return false
        }
        return super.onTouchEvent(ev)
    }

    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, y)
    }

    /**
     * Same effect as assigning scrollEnabled directly.
     */
    fun setScrollble(enable: Boolean) {
        scrollEnabled = enable
    }

}
