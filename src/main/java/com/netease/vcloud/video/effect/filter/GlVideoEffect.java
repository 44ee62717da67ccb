/*
 * OpenGL implementation of VideoEffect that holds an EglCore and swaps the stage it renders with.
 * Choosing a filter builds a chain that starts with an optional preset or whiten stage and ends
 * with the beauty filter, then hands that chain to EglCore. Frames then pass through
 * EglCore.processFrame. Intensity and level are stored, so filters built later start from the
 * latest values. setFilter does nothing and processFrame returns 0 while no EglCore exists, both
 * before an init method runs and after releaseContext.
 */
package com.netease.vcloud.video.effect.filter;

import android.content.Context;
import android.opengl.EGL14;

import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.effect.filter.stage.ChainStage;
import com.netease.vcloud.video.effect.filter.stage.FilterStage;
import com.netease.vcloud.video.effect.filter.stage.Stage;
import com.netease.vcloud.video.effect.filter.filters.BeautyFilter;
import com.netease.vcloud.video.effect.filter.filters.BrooklynFilter;
import com.netease.vcloud.video.effect.filter.filters.CalmFilter;
import com.netease.vcloud.video.effect.filter.filters.CleanFilter;
import com.netease.vcloud.video.effect.filter.filters.FairytaleFilter;
import com.netease.vcloud.video.effect.filter.filters.HealthyFilter;
import com.netease.vcloud.video.effect.filter.filters.NatureFilter;
import com.netease.vcloud.video.effect.filter.filters.PixarFilter;
import com.netease.vcloud.video.effect.filter.filters.TenderFilter;
import com.netease.vcloud.video.effect.filter.filters.WhitenFilter;
import com.netease.vcloud.video.effect.filter.filters.base.PresetFilter;
import com.netease.vcloud.video.effect.filter.egl.EglCore;

import java.util.LinkedList;

public class GlVideoEffect extends VideoEffect {
    private Context context;
    private FilterPreset preset;
    /**
     * Kept so that setFilter can apply the latest intensity and level to the filters it creates
     * later.
     */
    private float intensity = 0.f;
    private int level = 0;

    private EglCore eglCore;
    private PresetFilter presetFilter;
    private BeautyFilter beautyFilter;
    private int inputWidth2 = 0;
    private int inputHeight2 = 0;

    @Override
    public boolean initWithCurrentContext(Context context) {
        this.context = context;

        // Passes the GL context current on the calling thread to EglCore, so call this on that
        // thread; with no current context, EGL14 returns EGL_NO_CONTEXT.
        eglCore = new EglCore(EGL14.eglGetCurrentContext());
        beautyFilter = new BeautyFilter(this.context);

        return true;
    }

    @Override
    public boolean initOffscreen(Context context) {
        this.context = context;

        eglCore = new EglCore(null);
        // The beauty filter is built on both init paths, so every chain other than none ends with
        // it.
        beautyFilter = new BeautyFilter(this.context);

        return true;
    }

    @Override
    public void releaseContext() {
        // beautyFilter and presetFilter are kept, so setLevel and setIntensity still reach them
        // after this.
        context = null;
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }

    @Override
    public void setIntensity(float intensity) {
        // Stored first so that a filter created by a later setFilter picks it up; the current
        // preset filter, if any, is updated now.
        this.intensity = intensity;
        if (presetFilter != null) {
            presetFilter.setIntensity(intensity);
        }
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
        if (beautyFilter != null) {
            beautyFilter.setLevel(level);
        }
    }

    @Override
    public void setFilter(FilterPreset preset) {
        // Without an EglCore the call is ignored entirely, and the preset is not remembered for
        // later.
        if (eglCore != null) {
            LinkedList<Stage> stageList = new LinkedList<>();
            // A null preset throws NullPointerException here; none falls to default and leaves
            // presetFilter as it was.
            switch (preset) {
                case brooklyn:
                    presetFilter = new BrooklynFilter(context);
                    break;
                case calm:
                    presetFilter = new CalmFilter(context);
                    break;
                case clean:
                    presetFilter = new CleanFilter(context);
                    break;
                case fairytale:
                    presetFilter = new FairytaleFilter(context);
                    break;
                case nature:
                    presetFilter = new NatureFilter(context);
                    break;
                case pixar:
                    presetFilter = new PixarFilter(context);
                    break;
                case healthy:
                    presetFilter = new HealthyFilter(context);
                    break;
                case tender:
                    presetFilter = new TenderFilter(context);
                    break;
                case whiten:
                    // Whiten is added directly as a Stage rather than wrapped in FilterStage, and
                    // it clears presetFilter, so setIntensity no longer reaches any preset.
                    presetFilter = null;
                    stageList.add(new WhitenFilter());
                    break;
                default:
                    break;
            }

            if (preset == FilterPreset.none) {
                // Clearing the stage drops the whole chain, beauty included; an earlier preset
                // filter is kept and still receives setIntensity.
                eglCore.setStage(null);
            } else {
                // Stage order is list order, with whiten or the preset first and beauty last; for
                // calm, the chain is FilterStage(calm) then FilterStage(beauty).
                if (presetFilter != null) {
                    presetFilter.setIntensity(intensity);
                    stageList.add(new FilterStage(presetFilter));
                }
                if (beautyFilter != null) {
                    beautyFilter.setLevel(level);
                    stageList.add(new FilterStage(beautyFilter));
                }

                eglCore.setStage(new ChainStage(stageList));
                // Recorded only for presets other than none; none leaves the previous value in
                // place.
                this.preset = preset;
            }
        }
    }

    @Override
    public int processFrame(int textureId, int width, int height) {
        // Returns 0 instead of a texture id when no EglCore exists; otherwise it returns whatever
        // EglCore produces.
        return eglCore == null ? 0
                : eglCore.processFrame(textureId, width, height);
    }
}
