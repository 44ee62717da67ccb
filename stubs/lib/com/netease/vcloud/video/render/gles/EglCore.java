// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.render.gles;

import android.opengl.EGLContext;

/** EGL context of the encoder thread, sharing textures with the capture context. */
public class EglCore {
    final EGLContext shared;
    final int flags;
    boolean released;

    public EglCore(EGLContext shared, int flags) {
        this.shared = shared;
        this.flags = flags;
    }

    public void release() {
        released = true;
    }
}
