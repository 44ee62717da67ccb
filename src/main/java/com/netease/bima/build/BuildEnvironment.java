package com.netease.bima.build;

/**
 * Which servers a build talks to. The build type picks the online or the internal (demo or
 * test) hosts; the system property "bima.server", when set, points every address at that one
 * host instead (the stand-ins of a test or a local run, e.g. "http://127.0.0.1:43817").
 */
public final class BuildEnvironment {

    public static final String SERVER_PROPERTY = "bima.server";

    private BuildEnvironment() {
    }

    public static boolean isOnline() {
        return BuildInfo.BUILD_TYPE_ONLINE.equals(BuildInfo.getBuildType());
    }

    public static boolean isDemo() {
        return BuildInfo.BUILD_TYPE_DEMO.equals(BuildInfo.getBuildType());
    }

    /**
     * Base URL of the host that replaces every fixed address, without a trailing slash, or null
     * when unset.
     */
    public static String getServerOverride() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return null;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }
}
