// Stand-in for the com.gzh.base SDK's span builder (com.gzh.base.ybuts.SpanUtils), which no registry
// here serves: only the members this app calls. Each append starts a piece of text; the setters
// that follow style that piece; create() puts the styled text into the TextView.
package com.gzh.base.ybuts;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public final class SpanUtils {
    private final TextView textView;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    private int pieceStart;
    private boolean clickable;

    private SpanUtils(TextView textView) {
        this.textView = textView;
    }

    public static SpanUtils with(TextView textView) {
        return new SpanUtils(textView);
    }

    public SpanUtils append(CharSequence text) {
        pieceStart = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return span(new ForegroundColorSpan(color));
    }

    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        clickable = true;
        return span(clickSpan);
    }

    public SpannableStringBuilder create() {
        if (textView != null) {
            if (clickable) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            textView.setText(builder);
        }
        return builder;
    }

    private SpanUtils span(Object what) {
        builder.setSpan(what, pieceStart, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
