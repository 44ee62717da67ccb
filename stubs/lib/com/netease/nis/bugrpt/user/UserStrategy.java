// Stand-in for the maker's crash reporting SDK (nis bugrpt): the report settings the app sets.
package com.netease.nis.bugrpt.user;

import android.content.Context;

/**
 * What each crash report carries besides the stack: app id, channel, version and a user tag.
 */
public class UserStrategy {
    private final Context context;
    private String appId;
    private String channel;
    private String versionSuffix;
    private String userTag;

    public UserStrategy(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setVersionSuffix(String versionSuffix) {
        this.versionSuffix = versionSuffix;
    }

    public String getVersionSuffix() {
        return versionSuffix;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public String getUserTag() {
        return userTag;
    }
}
