/*
 * Gson model for one app entry carrying its red-dot flag, context, icon and version. The shared
 * listType lets callers parse a JSON array of entries straight into a typed List.
 */
package com.netease.bima.core.badge;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AppEntry {

    /**
     * Keeps the List element type at runtime for Gson, e.g. gson.fromJson(json,
     * AppEntry.listType.getType()) yields List<AppEntry>.
     */
    public static final TypeToken<List<AppEntry>> listType = new TypeToken<List<AppEntry>>(){};

    @SerializedName("appId")
    private String appId;

    @SerializedName("redDotSwitch")
    private boolean redDotSwitch;

    @SerializedName("context")
    private String context;

    @SerializedName("icon")
    private String icon;

    @SerializedName("version")
    private long version;

    public String getAppId() {
        return appId;
    }

    public boolean isRedDotOn() {
        return redDotSwitch;
    }

    public String getContext() {
        return context;
    }

    public String getIcon() {
        return icon;
    }

    public long getVersion() {
        return version;
    }
}
