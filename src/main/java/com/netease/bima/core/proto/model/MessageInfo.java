/*
 * Gson model for a message between two account ids, with its text, an integer scene and a
 * buddyAutoFollow flag, parsed from JSON by fromJson.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.JsonUtils;

public class MessageInfo {

    @Expose
    @SerializedName(value = "creatorAccid")
    public String creatorAccid;

    @Expose
    @SerializedName(value = "toAccid")
    public String toAccid;

    @Expose
    @SerializedName(value = "msg")
    public String msg;

    @Expose
    @SerializedName(value = "scene")
    public int scene;

    @Expose
    @SerializedName(value = "buddyAutoFollow")
    public boolean buddyAutoFollow;

    public String getCreatorAccid() {
        return creatorAccid;
    }

    public String getToAccid() {
        return toAccid;
    }

    public String getMsg() {
        return msg;
    }

    public int getScene() {
        return scene;
    }

    public boolean getBuddyAutoFollow() {
        return buddyAutoFollow;
    }

    /**
     * Returns null instead of throwing when the JSON is malformed or JsonUtils fails in any way,
     * because every Throwable is caught; callers must check the result for null.
     */
    public static MessageInfo fromJson(String json) {
        MessageInfo followInfo = null;
        try {
            followInfo = JsonUtils.fromJsonString(json, MessageInfo.class);
        } catch (Throwable e) {
        }
        return followInfo;
    }

}
