/*
 * Each call returns a new GL-backed VideoEffect, which processes nothing until initialize creates
 * its context.
 */
package com.netease.vcloud.video.effect;

import com.netease.vcloud.video.effect.filter.GlVideoEffect;

public class VideoEffectFactory {
    public static VideoEffect create() {
        return new GlVideoEffect();
    }
}
