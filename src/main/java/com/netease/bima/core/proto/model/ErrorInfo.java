/*
 * Serializable Gson model for an error, holding a string code and a tip text.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ErrorInfo implements Serializable{

    @Expose
    @SerializedName(value="code")
    public String code;

    @Expose
    @SerializedName(value="tip")
    public String tip;

}
