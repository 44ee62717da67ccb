/*
 * Wraps a string in a SpannableString coloured from a colour resource, for use as TextView text.
 */
package com.netease.bima.appkit.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Text span helpers.
 */
public class SpanUtil {

    /**
     * The text in the colour.
     */
    public static CharSequence buildColorSpan(Context context, String text, @ColorRes int colorRes) {
        SpannableString span = new SpannableString(text);
        // The span covers the whole text with exclusive bounds, so text inserted at either end
        // later is not coloured.
        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
