/*
 * Abstract base for GPU video effects. It loads a native library when the class loads and defines
 * the lifecycle that subclasses fill in. initialize runs native setup, then, only if enabled,
 * binds either to the caller's current GL context or to an offscreen one. release runs native
 * teardown, frees the context if one was set up, and drops the chain and filter references.
 * Subclasses supply filter choice, intensity, level and per-frame processing.
 */
package com.netease.vcloud.video.effect;

import android.content.Context;

public abstract class VideoEffect {
    static {
        // Runs once per class load; if the library cannot be found, the class fails to load with
        // UnsatisfiedLinkError.
        System.loadLibrary("videoeffect");
    }

    public enum FilterPreset {
                none,
                brooklyn,
                calm,
                clean,
                fairytale,
                nature,
                healthy,
                pixar,
                tender,
                whiten
    }

    public VideoEffect() {

    }

    public abstract boolean initWithCurrentContext(Context context);
    public abstract boolean initOffscreen(Context context);
    public abstract void releaseContext();

    public abstract void setFilter(FilterPreset preset);
    public abstract void setIntensity(float intensity);
    public abstract void setLevel(int level);
    public abstract int processFrame(int textureId, int width, int height);

    private static native int InitAll();
    private static native int UnInitAll();
    public static native int glReadPixelsPBO(int x, int y, int width, int height, int format, int type);

    private int inputWidth = 0;
    private int inputHeight = 0;
    private int frameCount = 0;
    private boolean enabled;
    private boolean paused = false;
    private boolean released = false;

    private EffectChain[] effectChains;
    private EffectChain primaryChain;
    private EffectChain secondaryChain;

    private Filter primaryFilter;
    private Filter[] filters;
    private Filter lastFilter;

    private final Object filterLock = new Object();
    private final Object chainLock = new Object();
    private final Object frameLock = new Object();

    /**
     * With enabled false, neither init method runs, so a subclass gets no GL context; pair each
     * call with release.
     */
    public void initialize(Context context, boolean enabled, boolean useCurrentGLContext) {
        InitAll();

        this.enabled = enabled;
        if (enabled) {
            if (useCurrentGLContext) {
                initWithCurrentContext(context);
            } else {
                initOffscreen(context);
            }
        }

        effectChains = new EffectChain[2];
    }

    public void release() {
        UnInitAll();

        // release context
        if (enabled) {
            releaseContext();
            // Clearing the flag makes a second release skip releaseContext, though UnInitAll still
            // runs on every call.
            enabled = false;
        }

        primaryChain = null;
        secondaryChain = null;
        effectChains = null;
        primaryFilter = null;
        filters = null;
        lastFilter = null;
    }

    private class Filter {}
    public class EffectChain {}

}
