package com.ly.clear.woodpecker.util

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds a styled text for a TextView: each style call applies to the text appended last;
 * [create] puts the text on the view (clickable when a click span was set).
 */
class SpanUtils private constructor(private val textView: TextView) {

    private val builder = SpannableStringBuilder()
    private var start = 0
    private var clickable = false

    fun append(text: CharSequence): SpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        clickable = true
        return this
    }

    fun create(): SpannableStringBuilder {
        if (clickable) {
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.highlightColor = Color.TRANSPARENT
        }
        textView.text = builder
        return builder
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView): SpanUtils = SpanUtils(textView)
    }
}
