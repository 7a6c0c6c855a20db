package com.ly.clear.woodpecker.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * A TextView that counts from one number to another over [setDuration] ms, showing as many
 * decimals as the end number has, followed by the postfix (a unit such as "MB").
 */
class NumberAnimTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun interface OnEndListener {
        fun onEndListener()
    }

    private var duration = 2000L
    private var postfix = ""
    private var endListener: OnEndListener? = null
    private var animator: ValueAnimator? = null

    fun setDuration(duration: Long) {
        this.duration = duration
    }

    fun setPostfixString(postfix: String) {
        // A running count picks it up on its next frame.
        this.postfix = postfix
    }

    fun setOnEndLisenter(listener: OnEndListener) {
        endListener = listener
    }

    /** Counts from [from] to [to]; a text that is no number is shown as it is. */
    fun setNumberString(from: String, to: String) {
        animator?.cancel()
        val start = from.toBigDecimalOrNull()
        val end = to.toBigDecimalOrNull()
        if (start == null || end == null) {
            text = to + postfix
            endListener?.onEndListener()
            return
        }
        val scale = maxOf(end.scale(), 0)
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@NumberAnimTextView.duration
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                val fraction = BigDecimal(it.animatedValue.toString())
                val value = start.add(end.subtract(start).multiply(fraction))
                text = value.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfix
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    text = end.setScale(scale, RoundingMode.HALF_UP).toPlainString() + postfix
                    endListener?.onEndListener()
                }
            })
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.removeAllListeners()
        animator?.cancel()
    }
}
