/*
 * Gson model of a user's profile: the base UserInfo plus follow state, education and job
 * histories, living cities, an industry and a completion percent. It carries no Room annotations.
 * isIncomplete judges completeness from three of these parts. The two trailing view-state flags
 * lack @Expose, so the expose-only Gson in JsonUtils drops them, while the default Gson still
 * writes them under their field names.
 */
package com.netease.bima.core.db.entity;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.proto.model.profile.EducationExperience;
import com.netease.bima.core.proto.model.profile.LivingCities;
import com.netease.bima.core.proto.model.profile.WorkExperience;

import java.util.List;

/**
 * 用户基础信息 扩展实体
 */
public class UserProfile {

    public static final TypeToken<List<UserProfile>> listType = new TypeToken<List<UserProfile>>(){};

    @SerializedName("userInfo")
    @Expose
    private UserInfo userInfo;

    @SerializedName("isFollow")
    @Expose
    private boolean isFollow;

    @SerializedName("educations")
    @Expose
    private List<EducationExperience> educations;

    @SerializedName("jobs")
    @Expose
    private List<WorkExperience> jobs;

    @SerializedName("livingCites")
    @Expose
    private LivingCities livingCites;

    @SerializedName("perfectionPercent")
    @Expose
    private int perfectionPercent;

    @SerializedName("industry")
    @Expose
    private Industry industry;


    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(@NonNull UserInfo value) {
        this.userInfo = value;
    }

    public boolean isFollow() {
        return isFollow;
    }

    public void setFollow(boolean value) {
        this.isFollow = value;
    }

    public List<EducationExperience> getEducations() {
        return educations;
    }

    public void setEducations(List<EducationExperience> value) {
        this.educations = value;
    }

    public List<WorkExperience> getJobs() {
        return jobs;
    }

    public void setJobs(List<WorkExperience> value) {
        this.jobs = value;
    }

    /**
     * livingCites and perfectionPercent have no setters, so only deserialization fills them.
     */
    public LivingCities getLivingCites() {
        return livingCites;
    }


    public int getPerfectionPercent() {
        return perfectionPercent;
    }



    public Industry getIndustry() {
        return industry;
    }

    public void setIndustry(Industry value) {
        this.industry = value;
    }

    /**
     * Returns null when userInfo is absent instead of throwing.
     */
    public final String getUserAccid() {
        return userInfo != null ? userInfo.getAccid() : null;
    }

    /**
     * 是否为不完整用户
     * @return 不完整-true 完整-false
     */
    public boolean isIncomplete() {
        // The checks run in order and the first gap found decides: missing livingCites or either
        // of its home and living fields, then null or empty jobs, then null or empty educations.
        // Example: complete cities, one job and an empty education list give true; all three
        // filled give false.
        boolean incomplete = false;
        if (this.livingCites == null || this.livingCites.home == null ||
            this.livingCites.living == null) {
            incomplete = true;
        } else {
            if (getJobs() == null || getJobs().isEmpty()) {
                incomplete = true;
            } else {
                if (getEducations() == null || getEducations().isEmpty()) {
                    incomplete = true;
                }
            }
        }

        return incomplete;
    }

    /**
     * Local UI state with no JSON key mapping; the expose-only Gson never reads or writes these
     * flags.
     */
    private boolean expanded;
    private boolean highlighted;

    public final boolean isExpanded() {
        return this.expanded;
    }

    public final void setExpanded(boolean value) {
        this.expanded = value;
    }

    public final boolean isHighlighted() {
        return this.highlighted;
    }

    public final void setHighlighted(boolean value) {
        this.highlighted = value;
    }
}
