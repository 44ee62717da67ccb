/*
 * Draws the image clipped to a circle or a rounded rectangle that follows the drawable's displayed
 * bounds. The circle and radius settings come from XML attributes or from the setters. Each draw
 * rebuilds the clip path from the drawable's intrinsic size, mapped through the current image
 * matrix, and ImageView then paints inside it. When circle is true it wins over the radius.
 */
package com.netease.cg.center.sdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.cloudgame.center.R;

@SuppressLint("AppCompatCustomView")
public class RoundImageView extends ImageView {

    /**
     * Set from the circle attribute or setCircle, and takes precedence over radius when both are
     * set.
     */
    private boolean circle = false;
    /**
     * Corner radius in pixels. It is applied as is after the rectangle is mapped, so it does not
     * scale with the image.
     */
    private int radius = 0;
    private Path clipPath = null;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (null != attrs) {
            // Only this view's two styleable attributes are read. Without an AttributeSet both
            // fields keep their defaults.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView, 0, 0);
            circle = typedArray.getBoolean(R.styleable.RoundImageView_circle, false);
            radius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_radius, 0);
            typedArray.recycle();
        }
    }

    private void updateClipPath() {
        // With no drawable there is no shape to follow, so drawing is left unclipped.
        if (null == getDrawable()) {
            clipPath = null;
            return;
        }

        int intrinsicWidth = getDrawable().getIntrinsicWidth();
        int intrinsicHeight = getDrawable().getIntrinsicHeight();
        clipPath = new Path();

        if (circle) {
            // The halves use integer division, so a 101x51 drawable has its center at 50,25 in
            // drawable space before mapping.
            float[] point = new float[]{intrinsicWidth / 2, intrinsicHeight / 2};
            getImageMatrix().mapPoints(point);
            // This local shadows the radius field and is mapped through the matrix, like the
            // center. For example, a 200x100 drawable gives 50 before scaling.
            float radius = getImageMatrix().mapRadius(Math.min(intrinsicWidth, intrinsicHeight) / 2f);
            clipPath.addCircle(point[0], point[1], radius, Path.Direction.CCW);
        } else if (radius > 0) {
            // The drawable's full intrinsic rectangle, moved into view coordinates by the image
            // matrix.
            RectF rectF = new RectF(0, 0, intrinsicWidth, intrinsicHeight);
            getImageMatrix().mapRect(rectF);
            clipPath.addRoundRect(rectF, radius, radius, Path.Direction.CCW);
        }
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        // Clearing the path marks the shape as stale, and invalidate then triggers onDraw, which
        // rebuilds it.
        clipPath = null;
        invalidate();
    }

    public void setRaius (int raius) {
        this.radius = raius;
        clipPath = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so it follows the current drawable and matrix.
        updateClipPath();

        if (null != clipPath) {
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }
}
