/*
 * Colors the character range from start to end of a given string and, when the text up to the
 * highlight would not fit the view's width, drops leading characters and prefixes "..." so the
 * highlight stays visible. setHighlightText stores the string and range, formatting at once if the
 * view already has a measured width; otherwise onSizeChanged formats on the first layout.
 * updateText rewrites start and end to match the shortened string.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.netease.nim.uikit.R;

public class HighLightTextView extends AppCompatTextView {
    private String text;
    private int start;
    private int end;

    public HighLightTextView(Context context) {
        super(context);
    }

    public HighLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void updateText() {
        // Measures the text up to start plus at most maxHighlight highlighted characters, then
        // adds the width of "..."; for start 10 and end 20 only the first 15 characters count.
        int width = (int) getPaint().measureText(text, 0, start + Math.min(end - start, maxHighlight)) + (int) getPaint().measureText("...");

        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (width > getMeasuredWidth()) {
            int offset = measureOffset("...");
            String sad = "..." + text.substring(offset);
            // Indices move left by the dropped characters and right by the three dots; start 10
            // with offset 4 becomes 9.
            start = start - offset + 3;
            end = end - offset + 3;
            sb.append(sad);
        } else {
            sb.append(text);
        }
        sb.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_5F83F6)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(sb);
    }

    final int maxHighlight = 5;

    private int measureOffset(String string) {
        // Twice the ellipsis width is reserved.
        int dotWidth = (int) (getPaint().measureText(string) * 2);
        // Treats every character as textSize wide to estimate how many fit; width 300, reserve 60
        // and size 24 give 10.
        int highlightTest = (int) ((getMeasuredWidth() - dotWidth) / getTextSize());
        // Number of leading characters to drop so start plus maxHighlight fits; start 12 with 10
        // fitting gives 7.
        return start + maxHighlight - highlightTest;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old height of zero marks the first layout, so later resizes do not reformat or shift
        // start and end again.
        if (oldh == 0) {
            updateText();
        }
    }

    public void setHighlightText(String text, int start, int end) {
        this.text = text;
        this.start = start;
        this.end = end;
        if (getMeasuredWidth() != 0) {
            updateText();
        }
    }
}
