package com.netease.bima.appkit.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;

import com.netease.bima.appkit.R;
import com.netease.bima.appkit.ui.helper.TextLinkSpan;

import java.util.regex.Matcher;

/**
 * Formats message and feed text for display: its web addresses become links (in the link colour)
 * that open through the UriRouter.
 */
public class ContentFormatter {

    public static SpannableString format(Context context, CharSequence text) {
        return format(context, text, R.color.text_link_color);
    }

    public static SpannableString format(final Context context, CharSequence text, @ColorRes int linkColorRes) {
        // Null text gives an empty SpannableString, so callers always get a non-null result.
        SpannableString spannable = new SpannableString(text != null ? text : "");
        final int color = ContextCompat.getColor(context, linkColorRes);
        // The pattern runs over the spannable itself, so the match offsets line up with the span
        // positions.
        Matcher matcher = Patterns.WEB_URL.matcher(spannable);
        while (matcher.find()) {
            String found = matcher.group();
            final String url = found.startsWith("http://") || found.startsWith("https://") ? found : "http://" + found;
            // The colour is resolved once, outside the loop, and captured, so every link in one
            // call gets the same colour.
            spannable.setSpan(new TextLinkSpan() {
                @Override
                protected int getColor() {
                    return color;
                }

                @Override
                public void onClick(@NonNull View widget) {
                    UriRouter.getInstance().route(widget.getContext(), url);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
