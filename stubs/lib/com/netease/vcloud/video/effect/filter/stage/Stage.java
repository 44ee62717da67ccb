// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.effect.filter.stage;

/** One step of the effect chain: takes a texture and returns the texture it drew into. */
public interface Stage {
    int process(int textureId, int width, int height);
}
