/*
 * Shortens text so a TextView's paint lays it out in at most maxLines lines. Each method measures
 * the text with a StaticLayout at a given width, cuts it before the first overflowing line, and
 * appends "…".
 */
package com.netease.base.common.util;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class EllipsizeUtils {

    public static String ellipsizeToLinesWithPadding(TextView textView, int maxLines, String text, int dpValue) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }

        TextPaint textPaint = textView.getPaint();
        DisplayMetrics dm = textView.getContext().getResources().getDisplayMetrics();
        // The available width is the full screen width minus the dp padding, converted to pixels.
        int maxWidth = dm.widthPixels - ScreenUtil2.dp2px(dpValue);
        StaticLayout staticLayout = new StaticLayout(text, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if (staticLayout.getLineCount() > maxLines) {
            // getLineStart(maxLines) is the offset where the first excess line begins. Minus one
            // and seven more characters leave room for the ellipsis, so end 50 keeps 43
            // characters. When end is 7 or less, the text is returned unchanged.
            int end = staticLayout.getLineStart(maxLines) - 1;
            if (end > 7) {
                return text.substring(0, end - 7) + "…";
            }
        }
        return text;
    }

    public static String ellipsizeToLines(TextView textView, int maxLines, String text, int maxWidth) {

        TextPaint textPaint = textView.getPaint();

        StaticLayout staticLayout = new StaticLayout(text, textPaint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);

        if (staticLayout.getLineCount() > maxLines) {
            int end = staticLayout.getLineStart(maxLines) - 1;
            // With end 40, 38 characters are kept. When end is exactly 3, one character is dropped
            // instead. Smaller values return the text untouched.
            if (end > 3) {
                return text.substring(0, end - 2) + "…";
            } else if (end > 2) {
                return text.substring(0, end - 1) + "…";
            }
        }
        return text;
    }

}
