// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.render.gles;

import android.view.Surface;

/**
 * Window surface of an encoder input Surface. The stand-in counts the frames swapped into it and
 * keeps the last presentation time.
 */
public class EglWindowSurface {
    private EglCore core;
    private Surface surface;
    private final boolean releaseSurface;
    private long presentationTimeNs;
    private int framesSwapped;

    public EglWindowSurface(EglCore core, Surface surface, boolean releaseSurface) {
        this.core = core;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
    }

    public void makeCurrent() {
    }

    public void setPresentationTime(long nsecs) {
        presentationTimeNs = nsecs;
    }

    public boolean swapBuffers() {
        framesSwapped++;
        return core != null && !core.released;
    }

    public int getFramesSwapped() {
        return framesSwapped;
    }

    public void releaseEglSurface() {
    }

    public void recreate(EglCore newCore) {
        core = newCore;
    }

    public void release() {
        if (releaseSurface && surface != null) {
            surface.release();
        }
        surface = null;
        core = null;
    }
}
