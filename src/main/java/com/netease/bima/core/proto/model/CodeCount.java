/*
 * Gson model pairing a string code with an integer count; a missing count reads as 0.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodeCount {

    @Expose
    @SerializedName(value = "code")
    public String code;

    @Expose
    @SerializedName(value = "count")
    public int count;

}
