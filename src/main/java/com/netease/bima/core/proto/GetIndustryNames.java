/*
 * Loads the list of industry names as plain strings.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.List;

public class GetIndustryNames extends ApiRequest {
    private List<String> industryNames;

    @Override
    protected String getApiName() {
        return "/profile/getIndustryNames";
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // When the response has no "industryNames", the field stays null and the getter returns
        // null.
        if (object.has("industryNames")) {
            industryNames = JsonUtils.fromJsonArray(object.getAsJsonArray("industryNames"), new TypeToken<List<String>>() {});
        }
    }

    public List<String> getIndustryNames() {
        return industryNames;
    }
}
