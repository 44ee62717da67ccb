/*
 * Holds the fields of one feedback report and serializes them to JSON with Gson under fixed
 * snake_case keys. Action, type, product and platform have constant defaults.
 */
package com.netease.bima.feedback;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class FeedbackPayload {

    @Expose
    @SerializedName("action")
    public String action = "feedback";

    @Expose
    @SerializedName("type")
    public String type = "feedback";

    @Expose
    @SerializedName("product")
    public String product = "youshuo";

    @Expose
    @SerializedName("platform")
    public String platform = "android";

    @Expose
    @SerializedName("uid")
    public String userId;

    @Expose
    @SerializedName("contact")
    public String contact;

    @Expose
    @SerializedName("problem")
    public String problem;

    @Expose
    @SerializedName("os_version")
    public String osVersion;

    @Expose
    @SerializedName("ver")
    public int appVersion;

    @Expose
    @SerializedName("log_url")
    public String logUrl;

    @Expose
    @SerializedName("feedback_net_type")
    public String networkType;

    public FeedbackPayload() {

    }

    public final String toJson() {
        String json;

        try {
            json = new GsonBuilder().create().toJson(this);
        } catch (Throwable e) {
            json = null;
        }

        return json;
    }

}
