/*
 * TextView that passes itself and its canvas to CompoundDrawableHelper before the normal TextView
 * drawing.
 */
package com.netease.bima.appkit.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CenterDrawableTextView extends AppCompatTextView {
    public CenterDrawableTextView(Context context) {
        super(context);
    }

    public CenterDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CenterDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper draws first, and super.onDraw then draws the text on the canvas in whatever
        // state the helper leaves it.
        CompoundDrawableHelper.drawCompoundDrawables(this, canvas);
        super.onDraw(canvas);
    }
}
