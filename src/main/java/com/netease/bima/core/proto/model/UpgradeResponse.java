package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The latest version of the app as /app/update/getlatest reports it: a version code above the
 * installed one with a url offers an update, a minimum version code above it forces one.
 */
public class UpgradeResponse {

    @Expose
    @SerializedName("versionCode")
    private int versionCode;

    @Expose
    @SerializedName("minVersionCode")
    private int minVersionCode;

    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("md5")
    private String md5;

    @Expose
    @SerializedName("message")
    private String message;

    public int getVersionCode() {
        return versionCode;
    }

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getMessage() {
        return message;
    }
}
