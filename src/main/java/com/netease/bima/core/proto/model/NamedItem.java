/*
 * Gson model with a single read-only name, filled only by deserialisation.
 */
package com.netease.bima.core.proto.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NamedItem {

    @Expose
    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
