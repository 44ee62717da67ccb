/*
 * Pairs the user's home city entry with the living city entry, which Gson reads from "home" and
 * "living".
 */
package com.netease.bima.core.proto.model.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 居住城市
 *
 */

public class LivingCities {

    @Expose
    @SerializedName("home")
    public CityEntry home;

    @Expose
    @SerializedName("living")
    public CityEntry living;
}
