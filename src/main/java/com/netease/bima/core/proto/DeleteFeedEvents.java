/*
 * Deletes feed events by ID and collects per-event error entries from the reply. The constructor
 * puts one ID into the list, and fillParams sends that list as a JSON array. onResultObject parses
 * the reply's value array into ErrorInfo items, which getValues returns.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.session.HomeViewModel.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class DeleteFeedEvents extends ApiRequest {

    /**
     * Kept as a list so the body always carries an array, even for a single ID.
     */
    private List<Long> eventIds = new ArrayList<Long>();
    private List<ErrorInfo> values = new ArrayList<>();

    public DeleteFeedEvents(long eventId) {
        eventIds.add(eventId);
    }

    @Override
    protected String getApiName() {
        return "/feed/delete";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);

        JsonArray eventIdJsonArray = new JsonArray();
        for (Long eventId : eventIds) {
            eventIdJsonArray.add(eventId);
        }

        root.add("eventIds", eventIdJsonArray);
    }

    @Override
    protected void onResultObject(JsonObject root){
        super.onResultObject(root);
        // Replaces the empty starting list with whatever the reply's value array parses to.
        values=JsonUtils.fromJsonArray(root.getAsJsonArray("value"),new TypeToken<List<ErrorInfo>>(){});
    }

    public List<ErrorInfo> getValues(){
        return values;
    }
}
