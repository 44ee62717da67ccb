// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Preview view of the recorder. The stand-in (no GL here) counts the frames it is asked to draw
 * while rendering is started.
 */
public class NeteaseView extends SurfaceView {
    private volatile boolean rendering;
    private volatile int framesDrawn;
    private int frameWidth;
    private int frameHeight;

    public NeteaseView(Context context) {
        super(context);
    }

    public NeteaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startRender() {
        rendering = true;
    }

    public void stopRender() {
        rendering = false;
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void drawFrame(int textureId, float[] transform, int width, int height) {
        if (rendering) {
            framesDrawn++;
        }
    }

    public int getFramesDrawn() {
        return framesDrawn;
    }
}
