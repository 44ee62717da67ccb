/*
 * Fetches red-dot entries from the "redDots" array as AppEntry objects.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.badge.AppEntry;

import java.util.List;

public class GetRedDots extends ApiRequest {
    private List<AppEntry> redDots;

    @Override
    protected String getApiName() {
        return "/app/redDot/get";
    }

    @Override
    protected void onResultObject(JsonObject object) {
        // The array is read without a has check first.
        redDots = JsonUtils.fromJsonArray(object.getAsJsonArray("redDots"), AppEntry.listType);
    }

    public List<AppEntry> getRedDots() {
        return redDots;
    }
}
