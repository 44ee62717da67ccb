/*
 * A city record for one user, filled by Gson from the id, uid, city, begin, end and isHome keys
 * and handed to shared code through the AccountInfo getters. createPlaceholder builds a record
 * that holds only the user id, with isPlaceholder set and every other field left null or zero.
 */
package com.netease.bima.core.proto.model.profile;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.core.model.AccountInfo;

/**
 * 城市记录
 *
 */

public class CityRecord implements AccountInfo {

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
    @SerializedName("city")
    public String city;

    @NonNull
    @Expose
    @SerializedName("begin")
    public String begin;

    @NonNull
    @Expose
    @SerializedName("end")
    public String end;

    @NonNull
    @Expose
    @SerializedName("isHome")
    private int home;

    /**
     * Has no Expose annotation, so a Gson set up to require that annotation leaves it out of both
     * reading and writing.
     */
    public boolean isPlaceholder = false;

    public static CityRecord createPlaceholder(@NonNull String userId) {
        CityRecord entity = new CityRecord();
        entity.userId = userId;
        entity.isPlaceholder = true;
        return entity;
    }

    /**
     * Begin, end and recordId are exposed through the AccountInfo begin, end and record id
     * getters.
     */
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
     * The home field is private, so this getter is its only reader and returns the raw isHome int.
     */
    public int getHome() {
        return home;
    }

}
