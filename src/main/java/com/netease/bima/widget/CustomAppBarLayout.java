/*
 * Turns AppBarLayout's offset callbacks into listener calls. Every offset is passed straight
 * through. A state derived from the offset is reported only when it differs from the last state
 * reported. Because the state starts as null, the first offset seen while a listener is set always
 * reports a state.
 */
package com.netease.bima.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;

/**
 * An app bar that tells its listener its offset as it scrolls, and when it becomes expanded,
 * collapsed or in between.
 */
public class CustomAppBarLayout extends AppBarLayout {

    public enum CollapsingState {
        EXPANDED,
        COLLAPSED,
        INTERMEDIATE
    }

    public interface CollapsingStateListener {
        void onStateChanged(CollapsingState state);

        void onOffsetChanged(int offset);
    }

    private CollapsingStateListener listener;
    private CollapsingState state;

    public CustomAppBarLayout(Context context) {
        this(context, null);
    }

    public CustomAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnOffsetChangedListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                dispatchOffset(verticalOffset);
            }
        });
    }

    public void setCollaspsingStateListener(CollapsingStateListener listener) {
        this.listener = listener;
    }

    private void dispatchOffset(int verticalOffset) {
        // With no listener nothing happens and the state is left unchanged, so a listener set
        // later still gets a state on its first offset.
        if (listener == null) {
            return;
        }
        listener.onOffsetChanged(verticalOffset);
        CollapsingState newState;
        // For example, with a scroll range of 300, offset 0 is expanded, -300 is collapsed and
        // -120 is intermediate.
        if (verticalOffset == 0) {
            newState = CollapsingState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= getTotalScrollRange()) {
            newState = CollapsingState.COLLAPSED;
        } else {
            newState = CollapsingState.INTERMEDIATE;
        }
        if (newState != state) {
            state = newState;
            listener.onStateChanged(newState);
        }
    }
}
