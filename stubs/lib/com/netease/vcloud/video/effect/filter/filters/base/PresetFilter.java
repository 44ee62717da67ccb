// Stand-in for a piece of the video capture/effect SDK (GL engine, not rebuilt).
package com.netease.vcloud.video.effect.filter.filters.base;

import android.content.Context;

/**
 * A colour filter with an intensity from 0 to 1. The stand-in draws nothing (there is no GL here)
 * and hands the input texture on.
 */
public class PresetFilter {
    protected final Context context;
    protected float intensity;

    public PresetFilter(Context context) {
        this.context = context;
    }

    public void setIntensity(float intensity) {
        this.intensity = Math.max(0f, Math.min(1f, intensity));
    }

    public float getIntensity() {
        return intensity;
    }

    public int draw(int textureId, int width, int height) {
        return textureId;
    }
}
