// Stand-in for the NRTC SDK's SurfaceView renderer (RTC media engine, not rebuilt).
package com.netease.nrtc.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.netease.nrtc.video.render.I420Buffer;
import com.netease.nrtc.video.render.IVideoRender;

import java.nio.ByteBuffer;

/**
 * Draws each frame it is handed onto its surface, converted from I420 to RGB and scaled to the
 * view. Frames that arrive while the surface is not ready are counted and dropped.
 */
public class SurfaceViewRender extends SurfaceView implements IVideoRender {
    private volatile int framesRendered;

    public SurfaceViewRender(Context context) {
        super(context);
    }

    public SurfaceViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SurfaceViewRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SurfaceViewRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Frames handed to this renderer so far. */
    public int getFramesRendered() {
        return framesRendered;
    }

    @Override
    public void renderFrame(I420Buffer frame) {
        framesRendered++;
        SurfaceHolder holder = getHolder();
        if (holder == null || holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            Bitmap bitmap = toBitmap(frame);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            bitmap.recycle();
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    static Bitmap toBitmap(I420Buffer frame) {
        int w = frame.width();
        int h = frame.height();
        int[] argb = new int[w * h];
        ByteBuffer y = frame.dataY();
        ByteBuffer u = frame.dataU();
        ByteBuffer v = frame.dataV();
        int cw = frame.strideUV();
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                int yy = (y.get(row * w + col) & 0xff) - 16;
                int uu = (u.get((row / 2) * cw + col / 2) & 0xff) - 128;
                int vv = (v.get((row / 2) * cw + col / 2) & 0xff) - 128;
                int r = clamp((298 * yy + 409 * vv + 128) >> 8);
                int g = clamp((298 * yy - 100 * uu - 208 * vv + 128) >> 8);
                int b = clamp((298 * yy + 516 * uu + 128) >> 8);
                argb[row * w + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
