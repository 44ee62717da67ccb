/*
 * Empty spacer whose height is set to the full BMCompatToolbar height, so views placed after it
 * start at the toolbar's drawn height.
 */
package com.netease.bima.appkit.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BMCompatToolbarSpace extends Space {
    public BMCompatToolbarSpace(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeight();
    }

    public BMCompatToolbarSpace(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initHeight();
    }

    public BMCompatToolbarSpace(@NonNull Context context) {
        super(context);
        initHeight();
    }

    private void initHeight() {
        // Posted because a view gets layout params only after it is added to its parent, and in
        // the constructor getLayoutParams would still be null; the new height applies after the
        // first layout pass and triggers another layout.
        post(new Runnable() {
            @Override
            public void run() {
                // The height is computed from resources and the status bar height, not measured
                // from an actual toolbar.
                int height = BMCompatToolbar.getToolbarHeight(getContext());
                setViewHeight(BMCompatToolbarSpace.this, height);
            }
        });
    }

    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
