package com.netease.cloud.nos.android.config;

import com.netease.bima.build.BuildEnvironment;

/**
 * Settings of the file store client: whether upload monitoring is on, how often its data is
 * posted, and where to (the report stand-in's /report/nos of the server override).
 */
public class Config {

    private static final Config instance = new Config();

    private volatile boolean monitorEnabled;
    private volatile long monitorInterval = 120000;

    public static Config getInstance() {
        return instance;
    }

    public boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    public void setMonitorEnabled(boolean enabled) {
        this.monitorEnabled = enabled;
    }

    public long getMonitorInterval() {
        return monitorInterval;
    }

    public String getMonitorHost() {
        String override = BuildEnvironment.getServerOverride();
        return override != null ? override + "/report/nos" : null;
    }
}
