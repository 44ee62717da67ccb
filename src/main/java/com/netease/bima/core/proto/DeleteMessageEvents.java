/*
 * Deletes feed message events by ID. The constructor puts one event ID into the list, and
 * fillParams sends it as a one-element eventIds array. This class reads nothing from the reply.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;

import java.util.ArrayList;
import java.util.List;

public class DeleteMessageEvents extends ApiRequest {
    private List<Long> eventIds = new ArrayList<Long>();

    public DeleteMessageEvents(long eventId) {
        eventIds.add(eventId);
    }

    @Override
    protected String getApiName() {
        return "/feed/message/delete";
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

}
