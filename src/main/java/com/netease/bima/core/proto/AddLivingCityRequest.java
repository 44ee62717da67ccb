/*
 * Sends one living-city entry to "/profile/addLivingCity" as flat parameters and keeps the city
 * entry decoded from the reply, which getCity returns. The whole reply object is decoded into a
 * new CityEntry, so getCity stays null until a reply has been read.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.profile.CityEntry;

public class AddLivingCityRequest extends ApiRequest {

    CityEntry livingCity;
    CityEntry result;

    public AddLivingCityRequest(CityEntry livingCity) {
        this.livingCity = livingCity;
    }

    @Override
    protected String getApiName() {
        return "/profile/addLivingCity";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        // A null entry adds no city fields at all, and unlike the update request no record id is
        // sent.
        if (livingCity != null) {
            params.addProperty("begin", livingCity.begin);
            params.addProperty("end", livingCity.end);
            params.addProperty("city", livingCity.city);
            // homeFlag goes out under the key isHome.
            params.addProperty("isHome", livingCity.homeFlag);
        }
    }
    @Override
    protected void onResultObject(JsonObject obj) {
            result = JsonUtils.fromJsonElement(obj, CityEntry.class);
        }
    public CityEntry getCity() {
        return result;
    }
}
