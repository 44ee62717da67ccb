/*
 * Holds the fixed version, build and channel facts of this build. BuildEnvironment compares
 * getBuildType with the type names, and with BUILD_TYPE set to online its isOnline returns true.
 */
package com.netease.bima.build;

/**
 * Version and build facts of this build (what a build system would generate). The build type
 * picks the servers through BuildEnvironment.
 */
public final class BuildInfo {

    /**
     * These are the build type names BuildEnvironment checks for; test has no check of its own
     * there.
     */
    public static final String BUILD_TYPE_ONLINE = "online";
    public static final String BUILD_TYPE_DEMO = "demo";
    public static final String BUILD_TYPE_TEST = "test";

    private static final int VERSION_CODE = 1;
    private static final String VERSION_NAME = "1.0.0";
    private static final int BUILD_NUMBER = 1;
    private static final String BUILD_ID = "local";
    private static final String BUILD_TYPE = BUILD_TYPE_ONLINE;
    private static final String CHANNEL = "official";

    private BuildInfo() {
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionString() {
        return VERSION_NAME;
    }

    public static int getBuildNumber() {
        return BUILD_NUMBER;
    }

    public static String getBuildId() {
        return BUILD_ID;
    }

    public static String getBuildType() {
        return BUILD_TYPE;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    /**
     * Joins the facts into one line; with the values above it reads "1.0.0 (1) online official
     * local".
     */
    public static String getFullVersionInfo() {
        return VERSION_NAME + " (" + VERSION_CODE + ") " + BUILD_TYPE + " " + CHANNEL + " " + BUILD_ID;
    }
}
