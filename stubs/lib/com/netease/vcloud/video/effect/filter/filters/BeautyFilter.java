// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.effect.filter.filters;

import android.content.Context;

import com.netease.vcloud.video.effect.filter.filters.base.PresetFilter;

/** Skin smoothing with a level from 0 (off) to 5. */
public class BeautyFilter extends PresetFilter {
    private int level;

    public BeautyFilter(Context context) {
        super(context);
    }

    public void setLevel(int level) {
        this.level = Math.max(0, Math.min(5, level));
    }

    public int getLevel() {
        return level;
    }
}
