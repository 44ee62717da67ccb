/*
 * Supplies one touch listener that hit-tests a touch against the ClickableSpans of a TextView's
 * text and fires the span under the finger, leaving every other touch to the view. The listener
 * keeps no state, so create and get hand out the same instance for every view.
 */
package com.netease.bima.appkit.util;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView with links (ClickableSpan) in its text: a tap on a link clicks it,
 * other touches go on to the view (so the row stays clickable).
 */
public class TouchListenerFactory {

    private static final View.OnTouchListener LINK_TOUCH = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) {
                return false;
            }
            int action = event.getAction();
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            TextView widget = (TextView) v;
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            // Converts the touch to layout coordinates by subtracting padding and adding scroll;
            // for example, x 50 with 16 of left padding and no scroll gives 34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = ((Spanned) widget.getText()).getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                return false;
            }
            // A down over a link is consumed so that the matching up arrives here too; the click
            // fires only on up.
            if (action == MotionEvent.ACTION_UP) {
                links[0].onClick(widget);
            }
            return true;
        }
    };

    public static View.OnTouchListener create() {
        return LINK_TOUCH;
    }

    /**
     * Same as create.
     */
    public static View.OnTouchListener get() {
        return LINK_TOUCH;
    }
}
