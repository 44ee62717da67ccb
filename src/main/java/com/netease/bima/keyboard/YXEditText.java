/*
 * AppCompatEditText with two added hooks. A tap on the field while it lacks focus calls
 * performClick, so click listeners fire on that first tap. Key events seen before the input method
 * are also offered to an optional KeyPreImeListener. Every constructor runs init, which builds the
 * gesture detector and then calls the subclass hook onInit.
 */
package com.netease.bima.keyboard;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Custom EditText that detects keyboard back key.
 */
public class YXEditText extends AppCompatEditText {

    private static final String TAG = "YXEditText";

    private GestureDetector detector;

    private KeyPreImeListener keyPreImeListener;

    public YXEditText(Context context) {
        super(context);
        init();
    }

    public YXEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public YXEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // When the field is already focused, the tap is left to the normal EditText
                // handling and no click is forced.
                if (!isFocused()) {
                    performClick();
                    return true;
                }
                return false;
            }
        });
        // 自定义初始化
        onInit();
    }

    protected void onInit() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only observes and its result is ignored. The event always reaches the
        // normal handling, which keeps cursor placement and selection working.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        boolean b = super.onKeyPreIme(keyCode, event);
        if (keyPreImeListener != null) {
            // The results are ORed, so the event counts as consumed if either the widget or the
            // listener consumed it. The listener is still called even when super has already
            // consumed the event.
            b |= keyPreImeListener.onKeyPreIme(keyCode, event);
        }
        return b;
    }

    public void setKeyPreImeListener(KeyPreImeListener keyPreImeListener) {
        this.keyPreImeListener = keyPreImeListener;
    }

    public interface KeyPreImeListener {
        boolean onKeyPreIme(int keyCode, KeyEvent event);
    }
}
