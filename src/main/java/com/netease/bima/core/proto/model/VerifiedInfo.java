/*
 * Gson model holding a verified value as a long, 0 when absent.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerifiedInfo {

    @SerializedName("verified")
    @Expose
    public long verified;
}
