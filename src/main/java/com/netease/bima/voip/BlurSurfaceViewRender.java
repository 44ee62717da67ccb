/*
 * A SurfaceViewRender that, while enabled, passes each I420 frame's three planes, width, height
 * and 8 to YuvBlur.a before the parent renders the frame.
 */
package com.netease.bima.voip;

import android.content.Context;
import android.util.AttributeSet;

import com.asha.yuvblurlib.YuvBlur;
import com.netease.nrtc.sdk.common.SurfaceViewRender;
import com.netease.nrtc.video.render.I420Buffer;

public class BlurSurfaceViewRender extends SurfaceViewRender {
    /**
     * Defaults to false, so frames go straight to the parent until setBlurEnabled(true).
     */
    private boolean blurEnabled;

    public BlurSurfaceViewRender(Context context) {
        super(context);
    }

    public BlurSurfaceViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurSurfaceViewRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BlurSurfaceViewRender(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
    }

    @Override
    public void renderFrame(I420Buffer frame) {
        // Checked on each frame, so a toggle takes effect from the next rendered frame.
        if (blurEnabled) {
            // Runs before super.renderFrame, so it acts on the frame before the parent draws it.
            YuvBlur.a(frame.dataY(), frame.dataU(), frame.dataV(),
                    frame.width(), frame.height(),
                    8);
        }
        super.renderFrame(frame);
    }
}
