/*
 * Makes ClickableSpans in its text respond to taps without a movement method. Each touch is mapped
 * to a character offset, and a span at that offset takes the event.
 */
package com.netease.bima.timeline.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 用于Spanned文字的显示
 *
 */
public class SpannedTextView extends AppCompatTextView {

    public SpannedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpannedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Only down and up are examined; moves and cancels go straight to super.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts from view to text-layout coordinates by removing padding and adding the
            // scroll offset.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            if (getText() instanceof Spanned) {
                ClickableSpan[] link = ((Spanned) getText()).getSpans(off, off, ClickableSpan.class);

                // Returning true on DOWN with a span claims the gesture, so the matching UP comes
                // back here. Only UP runs onClick, and only on the first span found at that
                // offset.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(this);
                    }
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }
}
