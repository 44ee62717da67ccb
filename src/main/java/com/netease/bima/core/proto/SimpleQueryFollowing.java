/*
 * Searches users by keyword on the same follow endpoint with "follow" set to 1. Only the base
 * users are filled, so queryResult.accids stays empty.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;

public class SimpleQueryFollowing extends SimpleQueryBase {
    public SimpleQueryFollowing(String keyword, long length, long offset) {
        super(keyword, length, offset);
    }

    @Override
    protected String getApiName() {
        return "/ncs/simpleQueryFollow";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.addProperty("follow", 1);
    }
}
