// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.render.gles;

/** Draws a texture with a program; the stand-in counts the frames drawn. */
public class TextureDrawer {
    private Texture2dProgram program;
    private int framesDrawn;

    public TextureDrawer(Texture2dProgram program) {
        this.program = program;
    }

    public void drawFrame(int textureId, float[] transform) {
        if (program != null) {
            framesDrawn++;
        }
    }

    public int getFramesDrawn() {
        return framesDrawn;
    }

    public void release(boolean doEglCleanup) {
        program = null;
    }
}
