/*
 * A city entry as Gson reads it from the id, begin, end, city and isHome keys, where isHome
 * arrives as an int flag in homeFlag; being Serializable, it can also be passed as a whole object.
 */
package com.netease.bima.core.proto.model.profile;

import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 城市记录
 *
 */

public class CityEntry implements Serializable {

    @NonNull
    @Expose
    @SerializedName("id")
    public int recordId;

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
    @SerializedName("city")
    public String city;

    @NonNull
    @Expose
    @SerializedName("isHome")
    public int homeFlag;
}
