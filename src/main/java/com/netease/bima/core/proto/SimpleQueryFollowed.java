/*
 * Searches users by keyword on the follow endpoint with "follow" set to 0. On top of the users the
 * base class fills in, it collects the accids of entries marked as followed.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class SimpleQueryFollowed extends SimpleQueryBase {
    public SimpleQueryFollowed(String keyword, long length, long offset) {
        super(keyword, length, offset);
    }

    @Override
    protected String getApiName() {
        return "/ncs/simpleQueryFollow";
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.addProperty("follow", 0);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        // Runs after the base class has filled queryResult.users, and appends to queryResult.accids.
        addFollowedAccids(object, queryResult.accids);
    }

    /**
     * Only "list" items with "isfollow" true and an "accid" are added. For example,
     * [{accid:"a",isfollow:true},{accid:"b",isfollow:false}] adds only "a".
     */
    private static void addFollowedAccids(JsonObject object, List<String> accids) {
        if (object.has("list")) {
            JsonArray array = object.getAsJsonArray("list");
            for (int i = 0; i < array.size(); i++) {
                // Each item must be a JSON object, or getAsJsonObject throws.
                JsonObject item = array.get(i).getAsJsonObject();
                if (item.has("isfollow") && item.get("isfollow").getAsBoolean() &&
                        item.has("accid")) {
                    accids.add(item.get("accid").getAsString());
                }
            }
        }
    }
}
