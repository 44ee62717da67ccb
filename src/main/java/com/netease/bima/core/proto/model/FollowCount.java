/*
 * Gson model for follow counts: followings, followers and qpublicFollowingCount, each a long that
 * reads 0 when absent.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowCount {

    @SerializedName("followingCount")
    @Expose
    public long followingCount;

    @SerializedName("followerCount")
    @Expose
    public long followerCount;

    @SerializedName("qpublicFollowingCount")
    @Expose
    public long qpublicFollowingCount;

}
