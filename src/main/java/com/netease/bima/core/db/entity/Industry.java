/*
 * Gson model of an industry whose id and name come from the keys "id" and "name". It is
 * Serializable, so it can travel inside Java-serialized objects. industryId has no setter, so only
 * deserialization fills it.
 */
package com.netease.bima.core.db.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 行业实体
 */
public class Industry implements Serializable {

    public static final TypeToken<List<Industry>> listType = new TypeToken<List<Industry>>(){};

    @SerializedName("id")
    @Expose
    private long industryId;
    @SerializedName("name")
    @Expose
    private String industryName;


    public long getIndustryId() {
        return industryId;
    }


    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String value) {
        this.industryName = value;
    }
}
