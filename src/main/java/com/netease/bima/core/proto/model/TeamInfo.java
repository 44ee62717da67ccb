/*
 * Serializable Gson model for a team's id, name and icon.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamInfo implements Serializable{

    @Expose
    @SerializedName(value = "tid")
    private long tid;

    @Expose
    @SerializedName(value = "name")
    private String name;

    @Expose
    @SerializedName(value = "icon")
    private String icon;

    /**
     * The id is stored as a long but handed out as its decimal text, so 12345 becomes "12345" and
     * an absent tid gives "0".
     */
    public String getTid() {
        return String.valueOf(this.tid);
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
