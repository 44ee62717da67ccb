// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.effect.filter.filters;

import com.netease.vcloud.video.effect.filter.stage.Stage;

/** Whitening stage; the stand-in hands the input texture on. */
public class WhitenFilter implements Stage {
    @Override
    public int process(int textureId, int width, int height) {
        return textureId;
    }
}
