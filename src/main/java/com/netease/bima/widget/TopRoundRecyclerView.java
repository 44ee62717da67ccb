/*
 * Rounds the top-left and top-right corners of a RecyclerView. The radius comes from the tp_radius
 * attribute, defaulting to 13dp. onSizeChanged records the size and rebuilds two corner paths.
 * draw renders the list into an offscreen layer, erases those paths with a DST_OUT paint, then
 * restores the layer. The bottom corners stay square.
 */
package com.netease.bima.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.netease.bima.common.R;

import im.yixin.util.sys.ScreenUtil;

public class TopRoundRecyclerView extends RecyclerView {
    private Paint paint;
    private Path leftCornerPath, rightCornerPath;
    /**
     * The 13 here is in pixels, and initAttributes always replaces it with the attribute value or
     * 13dp converted to pixels.
     */
    private int radius = 13;
    private int height, width;

    public TopRoundRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public TopRoundRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopRoundRecyclerView);
        radius = typedArray.getDimensionPixelSize(R.styleable.TopRoundRecyclerView_tp_radius, ScreenUtil.dip2px(13.0F));

        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        // Under DST_OUT the source colour channels don't appear; only the paint's alpha decides
        // how much of the layer is cleared.
        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setStrokeCap(Paint.Cap.SQUARE);

        leftCornerPath = new Path();
        rightCornerPath = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        height = h;
        width = w;
        // Both paths depend on the width, so they are rebuilt on every size change. Until the
        // first change they are empty, and draw erases nothing.
        buildPaths();
    }

    private void buildPaths() {
        leftCornerPath.reset();
        rightCornerPath.reset();

        // The filled region is bounded by the quarter arc from (0, radius) to (radius, 0) and the
        // two edges meeting at the origin, i.e. the part of the corner outside the rounding. With
        // radius 13 the arc's square spans 0..26.
        leftCornerPath.moveTo(0, 0);
        leftCornerPath.lineTo(0, radius);
        RectF rectF = new RectF(0, 0, 2 * radius, 2 * radius);
        leftCornerPath.addArc(rectF, 180, 90);
        leftCornerPath.lineTo(0, 0);

        // Mirror of the left corner: an arc from -90° to 0° in the square at the right edge,
        // running from (width - radius, 0) to (width, radius). With width 300 and radius 13 the
        // square spans x 274..300.
        rightCornerPath.moveTo(width, 0);
        rightCornerPath.lineTo(width - radius, 0);
        rectF.set(width - 2 * radius, 0, width, 2 * radius);
        rightCornerPath.addArc(rectF, -90, 90);
        rightCornerPath.lineTo(width, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines the erase to this view's own pixels. restore then
        // composites it, with transparent corners, over whatever lies beneath.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // the DST_OUT paint clears the two top corners of the layer
        canvas.drawPath(leftCornerPath, paint);
        canvas.drawPath(rightCornerPath, paint);
        canvas.restore();
    }
}
