/*
 * Gson model for the EditNameTeamSize value; the boxed Integer is null when the key is absent.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TeamSizeInfo {

    @Expose
    @SerializedName("EditNameTeamSize")
    public Integer editNameTeamSize;

}
