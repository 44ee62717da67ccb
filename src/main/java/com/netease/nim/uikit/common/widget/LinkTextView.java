/*
 * Text view that can swallow the finger-up event of a touch gesture when a caller has flagged it
 * with setHasLong(true) during that gesture, so the view's own up handling is skipped; every new
 * finger-down clears the flag.
 */
package com.netease.nim.uikit.common.widget;

import android.content.Context;
import android.support.text.emoji.widget.EmojiTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LinkTextView extends EmojiTextView{

    private boolean hasLong = false;

    public LinkTextView(Context context) {
        super(context);
    }

    public LinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isHasLong() {
        return hasLong;
    }

    private void resetHasLong() {
        hasLong = false;
    }

    public void setHasLong(boolean hasLong) {
        this.hasLong = hasLong;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Resetting on each down event limits the flag to the current gesture.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            resetHasLong();
        }
        if(event.getAction() == MotionEvent.ACTION_UP && isHasLong()) {
            // Consumes the event without calling the superclass, so its up handling does not run.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
