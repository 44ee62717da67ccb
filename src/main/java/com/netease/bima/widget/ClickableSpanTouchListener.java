/*
 * Dispatches taps on a TextView to the ClickableSpans of a text held by this listener. On a down
 * or up event it maps the touch point into the widget's layout, finds the character offset under
 * it and looks up spans at that offset. A down over a span is consumed so that the matching up is
 * delivered, and on up the first span found is clicked. The offsets come from the widget's layout
 * but the spans are read from the stored text, so both must be the same text for hits to line up.
 */
package com.netease.bima.widget;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanTouchListener implements View.OnTouchListener {
    /**
     * Fixed at construction; text set on the widget later is not seen here.
     */
    private CharSequence text;

    public ClickableSpanTouchListener(CharSequence text) {
        this.text = text;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (v instanceof TextView) {
            if (!(text instanceof Spanned)) {
                return false;
            }
            Spanned buffer = (Spanned) text;

            TextView widget = (TextView) v;

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Turn view coordinates into layout coordinates by removing the total padding
                // (which includes compound drawables) and adding the scroll offset. For example, x
                // 50 with left padding 16 and scrollX 0 gives layout x 34.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // Returning true on down claims the gesture so the up arrives here. Move, cancel
                // and touches off any span fall through to false.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                    return true;
                }
            }
        }

        return false;
    }
}
