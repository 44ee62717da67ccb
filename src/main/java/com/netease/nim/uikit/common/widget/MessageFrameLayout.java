/*
 * Frame layout that, when setNeedXfermode(true) is set, recolors its background drawable with a
 * horizontal blue gradient and dims it to four-fifths opacity while pressed. onSizeChanged
 * rebuilds the gradient shader for the new width, setPressed triggers a redraw, and onDraw
 * composes the gradient over the background with SRC_IN in an offscreen layer so the gradient
 * appears only where the background is painted. Views taller than 5000 px take a separate path
 * that layers just the top and bottom 200 px bands and fills the middle directly.
 */
package com.netease.nim.uikit.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import im.yixin.util.sys.ScreenUtil;

public class MessageFrameLayout extends FrameLayout {
    private Paint paint;
    private PorterDuffXfermode xfermode;
    private boolean needXfermode;

    public MessageFrameLayout(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public MessageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MessageFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w == 0 || h == 0) {
            return;
        }
        // Horizontal gradient from x 0 to the view width; it is skipped at zero size.
        paint.setShader(new LinearGradient(0, 0, w, 0, new int[]{0xFF75ADFF, 0xFF7B90FD}, null, Shader.TileMode.CLAMP));
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Pressed state changes the paint alpha in onDraw, so a redraw is needed.
        if(needXfermode) {
            invalidate();
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // Without this the layout skips onDraw and no gradient is drawn.
        setWillNotDraw(false);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(needXfermode) {
            // Heights above 5000 px go to the banded drawing path.
            if (getMeasuredHeight() > 5000) {
                drawTallBackground(canvas);
            } else {
                // The offscreen layer holds only the background, so SRC_IN masks the gradient
                // against it alone.
                canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint, Canvas.ALL_SAVE_FLAG);
                if (getBackground() != null) {
                    getBackground().draw(canvas);
                }
                if (isPressed()) {
                    // 255 * 4 / 5 is 204, the pressed opacity.
                    paint.setAlpha(255 * 4 / 5);
                } else {
                    paint.setAlpha(255);
                }
                // SRC_IN keeps gradient pixels only where the layer already has background pixels.
                paint.setXfermode(xfermode);
                canvas.drawRect(0, 0, getRight(), getBottom(), paint);
                canvas.restore();
                // Cleared so later draws with this paint blend normally.
                paint.setXfermode(null);
            }
        }

    }

    private void drawTallBackground(Canvas canvas) {//绘制上下背景
        // 绘制上方
        if (isPressed()) {
            paint.setAlpha(255 * 4 / 5);
        } else {
            paint.setAlpha(255);
        }
        // Top band: the layer covers only the first 200 px, so the masked gradient is kept only
        // there.
        canvas.saveLayer(0, 0, getMeasuredWidth(), 200, paint, Canvas.ALL_SAVE_FLAG);
        if (getBackground() != null) {
            getBackground().draw(canvas);
        }
        paint.setXfermode(xfermode);
        canvas.drawRect(0, 0, getRight(), getBottom(), paint);
        canvas.restore();
        paint.setXfermode(null);
        // 绘制中间
        canvas.drawRect(0, 200, getRight()- ScreenUtil.dip2px(2), getMeasuredHeight() - 200, paint);
        // 绘制下方
        canvas.saveLayer(0, getMeasuredHeight() - 200, getMeasuredWidth(), getMeasuredHeight(), paint, Canvas.ALL_SAVE_FLAG);
        if (getBackground() != null) {
            getBackground().draw(canvas);
        }
        if (isPressed()) {
            paint.setAlpha(255 * 4 / 5);
        } else {
            paint.setAlpha(255);
        }
        paint.setXfermode(xfermode);
        canvas.drawRect(0, getMeasuredHeight() - 200, getRight(), getBottom(), paint);
        canvas.restore();
        paint.setXfermode(null);
    }

    /**
     * Takes effect on the next draw; this setter does not call invalidate.
     */
    public void setNeedXfermode(boolean needXfermode) {
        this.needXfermode = needXfermode;
    }
}
