// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.effect.filter.filters;

import android.content.Context;

import com.netease.vcloud.video.effect.filter.filters.base.PresetFilter;

public class CleanFilter extends PresetFilter {
    public CleanFilter(Context context) {
        super(context);
    }
}
