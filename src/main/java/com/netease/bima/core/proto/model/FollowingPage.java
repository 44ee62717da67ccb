/*
 * One page of followed accounts as OtherFollow rows, with their UserInfo records and a nextMaxTime
 * that reads 0 when the reply omits it.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.db.entity.OtherFollow;
import com.netease.bima.core.db.entity.UserInfo;

import java.util.List;

public class FollowingPage {

    @Expose
    @SerializedName(value="followings")
    public List<OtherFollow> followings;

    @Expose
    @SerializedName(value="nextMaxTime")
    public long nextMaxTime;

    @Expose
    @SerializedName(value="userInfos")
    public List<UserInfo> userInfos;

}
