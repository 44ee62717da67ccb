// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.effect.filter.egl;

import android.opengl.EGLContext;

import com.netease.vcloud.video.effect.filter.stage.Stage;

/**
 * Offscreen GL context of the effect engine that runs the current stage on each frame. Without a
 * stage a frame passes unchanged.
 */
public class EglCore {
    private final EGLContext shared;
    private volatile Stage stage;
    private volatile boolean released;

    public EglCore(EGLContext shared) {
        this.shared = shared;
    }

    public void setStage(Stage stage) {
        this.stage = stage;
    }

    public int processFrame(int textureId, int width, int height) {
        Stage current = stage;
        if (released || current == null) {
            return textureId;
        }
        return current.process(textureId, width, height);
    }

    public void release() {
        released = true;
        stage = null;
    }
}
