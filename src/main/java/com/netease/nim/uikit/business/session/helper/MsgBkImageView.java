/*
 * An image view locked to CENTER_CROP that draws tall images aligned to their top edge instead of
 * centred. The constructors set the scale type through super, because this class's own
 * setScaleType ignores every call. onDraw then shifts the cropped image down by half of the part
 * that overflows vertically.
 */
package com.netease.nim.uikit.business.session.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MsgBkImageView extends AppCompatImageView {

    public MsgBkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCenterCrop();
    }

    public MsgBkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCenterCrop();
    }

    private final void applyCenterCrop() {
        super.setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public final void setScaleType(ScaleType scaleType) {
        // Nothing to do
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onDraw(canvas);
        } else {
            final int imageWidth = drawable.getBounds().width();
            final int imageHeight = drawable.getBounds().height();
            final int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            final int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            float deltaX = 0;
            float deltaY = 0;

            // Compares the aspect ratios by cross-multiplying, which avoids integer division.
            if (imageWidth * availableHeight > availableWidth * imageHeight) {
                // Source image is wider than target area
                final float maximumX = (float) availableHeight / imageHeight * imageWidth;
                deltaX = (availableWidth - maximumX) * .5f;
            } else {
                // Source image is taller than target area
                final float maximumY = (float) availableWidth / imageWidth * imageHeight;
                // Example: a 100x100 area with a 100x300 image gives maximumY 300 and deltaY -100.
                // Centre crop puts the image top at -100, and the translate below moves it down by
                // 99 (the int cast truncates -99.5 to -99), so the top edge is shown.
                deltaY = (availableHeight - maximumY) * .5f;
            }
            // Only the vertical offset is applied; deltaX from the wider branch is never used, so
            // wide images stay centred.
            canvas.save();
            canvas.translate(0, -(int) (deltaY + .5f));
            super.onDraw(canvas);
            canvas.restore();
        }
    }
}
