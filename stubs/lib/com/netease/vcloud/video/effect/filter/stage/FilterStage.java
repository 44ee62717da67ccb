// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.effect.filter.stage;

import com.netease.vcloud.video.effect.filter.filters.base.PresetFilter;

/** Runs one filter as a stage. */
public class FilterStage implements Stage {
    private final PresetFilter filter;

    public FilterStage(PresetFilter filter) {
        this.filter = filter;
    }

    @Override
    public int process(int textureId, int width, int height) {
        return filter.draw(textureId, width, height);
    }
}
