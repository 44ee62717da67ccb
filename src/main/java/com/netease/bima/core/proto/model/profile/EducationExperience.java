/*
 * An education entry for one user, mapped by Gson from the id, uid, school, education, major,
 * begin and end keys, and sorted and removed by ExperienceUtil through AccountInfo. A placeholder
 * holds only the user id, the isPlaceholder mark and an education level of -1, which sets it apart
 * from the 0 that a new instance otherwise holds.
 */
package com.netease.bima.core.proto.model.profile;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.model.AccountInfo;

/**
 * 教育经历模型
 *
 */

public class EducationExperience implements AccountInfo {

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
    @SerializedName("school")
    public String school;

    @NonNull
    @Expose
    @SerializedName("education")
    public int education;

    @NonNull
    @Expose
    @SerializedName("major")
    public String major;

    @NonNull
    @Expose
    @SerializedName("begin")
    public String begin;

    /**
     * sortByBeginDesc in ExperienceUtil reads the begin month through getBegin, and "now" here
     * marks an ongoing entry.
     */
    @NonNull
    @Expose
    @SerializedName("end")
    public String end;

    public boolean isPlaceholder = false;

    /**
     * The level of -1 is the only field besides the user id and the mark that a placeholder sets;
     * school, major and the dates stay null.
     */
    public static EducationExperience createPlaceholder(@NonNull String userId) {
        EducationExperience entity = new EducationExperience();
        entity.userId = userId;
        entity.isPlaceholder = true;
        entity.education = -1;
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
    @NonNull
    public String getRecordId() {
        return recordId;
    }

    /**
     * True only for the exact, case-sensitive string "now"; a null end gives false.
     */
    public boolean isNow() {
        return "now".equals(end);
    }

    @NonNull
    public String getSchool() {
        return school;
    }

    @NonNull
    public int getEducation() {
        return education;
    }

    @NonNull
    public String getMajor() {
        return major;
    }

}
