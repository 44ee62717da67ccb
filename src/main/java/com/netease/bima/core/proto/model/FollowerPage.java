/*
 * One page of followers as BuddyFollow rows, the UserInfo records sent with them, and nextMaxTime,
 * which reads 0 when the reply omits it.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.BuddyFollow;
import com.netease.bima.core.db.entity.UserInfo;

import java.util.List;

public class FollowerPage {

    @Expose
    @SerializedName(value="followers")
    public List<BuddyFollow> followers;

    @Expose
    @SerializedName(value="nextMaxTime")
    public long nextMaxTime;

    @Expose
    @SerializedName(value="userInfos")
    public List<UserInfo> userInfos;

}
