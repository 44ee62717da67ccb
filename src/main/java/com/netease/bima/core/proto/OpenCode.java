/*
 * Gson model holding the single "code" field of an open code.
 */
package com.netease.bima.core.proto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OpenCode {
    @Expose
    @SerializedName("code")
    public String code;
}
