/*
 * A work entry for one user, mapped by Gson from the id, uid, company, position, begin and end
 * keys, and kept in order and removed by ExperienceUtil through AccountInfo. createPlaceholder
 * sets only the user id and the isPlaceholder mark.
 */
package com.netease.bima.core.proto.model.profile;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.model.AccountInfo;

/**
 * 工作经历模型
 *
 */

public class WorkExperience implements AccountInfo {

    @NonNull
    @Expose
    @SerializedName("id")
    public String recordId;

    @NonNull
    @Expose
    @SerializedName("uid")
    public String userId;

    @NonNull
    @Expose
    @SerializedName("company")
    public String company;

    @NonNull
    @Expose
    @SerializedName("position")
    public String position;

    @NonNull
    @Expose
    @SerializedName("begin")
    public String begin;

    @NonNull
    @Expose
    @SerializedName("end")
    public String end;

    public boolean isPlaceholder = false;

    public static WorkExperience createPlaceholder(@NonNull String userId) {
        WorkExperience entity = new WorkExperience();
        entity.userId = userId;
        entity.isPlaceholder = true;
        return entity;
    }

    @Override
    public String getBegin() {
        return begin;
    }

    @Override
    public String getEnd() {
        return end;
    }

    @Override
    public String getRecordId() {
        return recordId;
    }

    /**
     * Only an end of exactly "now" marks a current job; null or any other text gives false.
     */
    public boolean isNow() {
        return "now".equals(end);
    }

}
