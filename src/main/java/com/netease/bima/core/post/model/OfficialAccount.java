/*
 * Gson model of the account that authored a post: its id, display name and image, each read from
 * its named JSON field and left null when absent.
 */
package com.netease.bima.core.post.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfficialAccount {
    @Expose
    @SerializedName("officialId")
    private String officialId;

    @Expose
    @SerializedName("img")
    private Image image;

    @Expose
    @SerializedName("officialName")
    private String officialName;

    public String getOfficialId() {
        return officialId;
    }

    public String getOfficialName() {
        return officialName;
    }

    public Image getImage() {
        return image;
    }
}
