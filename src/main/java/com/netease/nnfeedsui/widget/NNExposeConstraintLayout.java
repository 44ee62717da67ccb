package com.netease.nnfeedsui.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * Root of the rows whose exposure is reported (video and ad rows).
 */
public class NNExposeConstraintLayout extends ConstraintLayout {

    public NNExposeConstraintLayout(Context context) {
        super(context);
    }

    public NNExposeConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
