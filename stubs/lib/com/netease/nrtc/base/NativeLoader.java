// Stand-in for a piece of the NRTC SDK (RTC media engine, not rebuilt).
package com.netease.nrtc.base;

/**
 * Loads an engine library; returns false when it is not there (as on a JVM), and the engine's
 * native calls then stay unused.
 */
public final class NativeLoader {
    public static boolean loadLibrary(String name) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable e) {
            Trace.warn("NativeLoader", "no native library " + name);
            return false;
        }
    }
}
