package com.netease.bima.build;

/**
 * Switches of this build.
 */
public final class BuildFlags {

    private BuildFlags() {
    }

    /** An offline build sends no security token with its API calls. */
    public static boolean isOfflineBuild() {
        return false;
    }

    /** Lets the analytics SDK be debugged remotely. */
    public static boolean isRemoteDebugEnabled() {
        return false;
    }
}
