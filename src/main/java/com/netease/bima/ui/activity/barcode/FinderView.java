/*
 * Draws a scanner overlay: a mask outside the framing rect, four L-shaped corner marks, and a
 * scan-line bitmap that sweeps down and up inside the frame. Each onDraw asks the FramingProvider
 * set through setFraming for the rect, shifts it up by half of offsetY, draws, and posts a redraw
 * of the frame region 20 ms later. Once a rect is available the animation keeps itself going.
 * Nothing is drawn until there is both a provider and a non-null rect.
 */
package com.netease.bima.ui.activity.barcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.netease.bima.R;

public final class FinderView extends View {

    public interface FramingProvider {
        Rect getFramingRect(boolean hasCapture);
    }

    private FramingProvider framing;
    /**
     * Static, so all instances share one Paint. onDraw sets its colour before each use.
     */
    private static final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int resultColor;
    private final int borderColor;
    private final Bitmap scanDownBitmap;
    /**
     * The down bitmap rotated by 180 degrees, used while the line moves upward.
     */
    private final Bitmap scanUpBitmap;
    private final int scanBitmapHeight;
    /**
     * 0 moves the scan line downward and 1 moves it upward.
     */
    private int scanDirection = 0;
    private int scanY;
    private int scanBottom;
    private int scanStep = 0;
    private final Rect scanRect = new Rect();
    private final Rect frameRect = new Rect();
    /**
     * Step size and start position come from the first rect seen. They are not recomputed if the
     * frame later changes size.
     */
    private boolean initialized;
    private int offsetY;

    // This constructor is used when the class is built from an XML resource.
    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.view_finder_mask);
        resultColor = resources.getColor(R.color.view_finder_result);
        borderColor = resources.getColor(R.color.view_finder_border);
        scanDownBitmap = BitmapFactory.decodeResource(resources, R.drawable.view_finder_scan_down);
        Matrix matrix = new Matrix();
        matrix.setRotate(180f);
        scanUpBitmap = Bitmap.createBitmap(scanDownBitmap, 0, 0, scanDownBitmap.getWidth(), scanDownBitmap.getHeight(), matrix, true);
        scanBitmapHeight = scanDownBitmap.getHeight();
    }

    public void setFraming(FramingProvider provider) {
        this.framing = provider;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void refresh() {
        invalidate();
    }

    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate(frameRect.left, frameRect.top,
                    frameRect.right, frameRect.bottom);
        }
    };

    @Override
    public void onDraw(Canvas canvas) {
        if (framing == null) {
            return;
        }
        Rect mRect = framing.getFramingRect(false);
        if (mRect == null) {
            return;
        }
        frameRect.left = mRect.left;
        frameRect.top = mRect.top;
        frameRect.right = mRect.right;
        frameRect.bottom = mRect.bottom;
        if (!initialized) {
            initialized = true;
            // One pass takes about 50 steps. Example: a 500px-tall frame gives a scanStep of 10. A
            // frame under 50px would give 0, so the step is raised to 1 to keep the line moving.
            scanStep = mRect.height() / 50;
            if (scanStep == 0) scanStep = 1;
            // The line starts with its bitmap just above the frame, so it slides in from the top
            // edge.
            scanY = mRect.top - scanBitmapHeight;
            scanBottom = mRect.top;
        }
        // Shifts the drawn frame up by half the offset. The initial scan position above was
        // computed from the unshifted rect.
        frameRect.offset(0, -offsetY / 2);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        maskPaint.setColor(maskColor);
        //上下左右填充扫描区域外
        // 上
        canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
        // 左
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        //右
        canvas.drawRect(frameRect.right, frameRect.top, width, frameRect.bottom, maskPaint);
        //下
        canvas.drawRect(0, frameRect.bottom, width, height, maskPaint);

        //扫描框四个角线框(Border)以及扫描区域
        int marginSpace = 10;
        // Corner marks are inset 10px from the frame, 60px long and 6px thick, and each corner is
        // two rects. Example: the top-left horizontal arm spans left+10..left+70 and
        // top+10..top+16.
        int borderWidth = 60;
        int borderThickness = 6;
        //扫描框四个线框
        maskPaint.setColor(borderColor);
        // 左上角
        canvas.drawRect(frameRect.left + marginSpace, frameRect.top + marginSpace, frameRect.left + marginSpace
                + borderWidth, frameRect.top + marginSpace + borderThickness, maskPaint);
        canvas.drawRect(frameRect.left + marginSpace, frameRect.top + marginSpace, frameRect.left + marginSpace
                + borderThickness, frameRect.top + marginSpace + borderWidth, maskPaint);
        // 左下角
        canvas.drawRect(frameRect.left + marginSpace, frameRect.bottom - marginSpace - borderWidth, frameRect.left
                + marginSpace + borderThickness, frameRect.bottom - marginSpace, maskPaint);
        canvas.drawRect(frameRect.left + marginSpace, frameRect.bottom - marginSpace - borderThickness, frameRect.left
                + marginSpace + borderWidth, frameRect.bottom - marginSpace, maskPaint);
        // 右上角
        canvas.drawRect(frameRect.right - marginSpace - borderWidth, frameRect.top + marginSpace, frameRect.right
                - marginSpace, frameRect.top + marginSpace + borderThickness, maskPaint);
        canvas.drawRect(frameRect.right - marginSpace - borderThickness, frameRect.top + marginSpace, frameRect.right
                - marginSpace, frameRect.top + marginSpace + borderWidth, maskPaint);
        // 右下角
        canvas.drawRect(frameRect.right - marginSpace - borderWidth, frameRect.bottom - marginSpace - borderThickness, frameRect.right
                - marginSpace, frameRect.bottom - marginSpace, maskPaint);
        canvas.drawRect(frameRect.right - marginSpace - borderThickness, frameRect.bottom - marginSpace - borderWidth, frameRect.right
                - marginSpace, frameRect.bottom - marginSpace, maskPaint);
        //扫描区域
        scanRect.left = frameRect.left;
        scanRect.right = frameRect.right;
        // 从上到下 0->1 从下到上1->0
        if (scanDirection == 0) {
            scanY += scanStep;
            scanBottom = scanY + scanBitmapHeight;
            // When the bitmap's bottom reaches the frame bottom, the line is parked one step above
            // the bottom edge and the direction flips to upward.
            if (scanBottom >= frameRect.bottom) {
                scanY = frameRect.bottom - scanStep;
                scanBottom = scanY + scanBitmapHeight;
                scanDirection = 1;
            }
        } else {
            scanY -= scanStep;
            scanBottom = scanY + scanBitmapHeight;
            // Mirror case: at the top edge the bitmap is placed so its bottom sits one step below
            // the frame top, and the direction flips back to downward.
            if (scanY <= frameRect.top) {
                scanBottom = frameRect.top + scanStep;
                scanY = scanBottom - scanBitmapHeight;
                scanDirection = 0;
            }
        }
        // scanRect is clipped to the frame, so near the edges the whole bitmap is drawn squeezed
        // into the visible part instead of spilling outside the frame.
        if (scanY <= frameRect.top) {
            scanRect.top = frameRect.top;
        } else {
            scanRect.top = scanY;
        }
        if (scanBottom >= frameRect.bottom) {
            scanRect.bottom = frameRect.bottom;
        } else {
            scanRect.bottom = scanBottom;
        }
        canvas.drawBitmap(scanDirection == 0 ? scanDownBitmap : scanUpBitmap, null, scanRect, maskPaint);
        // Invalidates only the frame region after 20 ms. Because each draw posts again, the
        // animation keeps running.
        postDelayed(invalidateRunnable, 20);
    }
}
