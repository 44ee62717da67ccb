/*
 * Watches its own height and turns large jumps into keyboard events. Each change beyond 500 px
 * updates a visibility LiveData. When the jump also differs from the last one, it updates the
 * cached keyboard height and its LiveData.
 */
package com.netease.bima.timeline.ui.widget;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.netease.bima.util.AppLog;

/**
 * Layout view to listen and report window size changes
 */
public class ResizeAwareFrameLayout extends FrameLayout {

    private final static String TAG = ResizeAwareFrameLayout.class.getSimpleName();

    // height listener
    private MutableLiveData<Integer> heightLiveData = new MutableLiveData<>();
    // visibility listener
    private MutableLiveData<Boolean> keyboardVisible = new MutableLiveData<>();
    // caches keyboard height
    private int keyboardHeight;

    public ResizeAwareFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ResizeAwareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeAwareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeAwareFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MutableLiveData<Boolean> getKeyboardVisible() {
        return keyboardVisible;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        AppLog.i(TAG, String.format("onSizeChanged h:%d oldh:%d", h, oldh));
        // Signed: negative when the layout shrinks, positive when it grows.
        int diff = h - oldh;
        // only large height changes are treated as the keyboard showing or hiding
        if (Math.abs(diff) > 500) {
            // keyboardHeight holds the signed difference, so showing and hiding alternate its
            // value. Example: 1900 to 1200 gives -700, which is stored and posted with visible
            // true, and back to 1900 gives 700 with visible false. A first layout from height 0 to
            // 1900 also passes the test and reports not visible.
            if (diff != keyboardHeight) {
                keyboardHeight = diff;
                heightLiveData.setValue(keyboardHeight);
            }
            // Negative means the view shrank, which is read as the keyboard showing.
            keyboardVisible.setValue(diff < 0);
        }
    }
}
