// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.render.gles;

/** GL program that draws a texture of the given type. */
public class Texture2dProgram {
    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    final ProgramType type;

    public Texture2dProgram(ProgramType type) {
        this.type = type;
    }
}
