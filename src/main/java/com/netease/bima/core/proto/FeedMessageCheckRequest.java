/*
 * Pages through feed messages from a checkpoint. The body carries a count, an order type and a
 * checkpoint object holding an event ID and time. onResultObject parses the reply's events and
 * users arrays into FeedMessage and FeedUser lists. After that step, both getters return non-null
 * lists, which are empty when the key was missing.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedMessageCheckRequest extends ApiRequest {

    protected int count;
    private FeedEntity checkpoint;
    private List<FeedMessage> events;
    private List<FeedUser> users;
    private int orderType;

    public FeedMessageCheckRequest(FeedEntity checkpoint, int orderType, int count) {
        this.checkpoint = checkpoint;
        this.orderType = orderType;
        this.count = count;
    }

    @Override
    protected String getApiName() {
        return "/feed/message/check";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);
        root.addProperty("count", count);
        root.addProperty("orderType", orderType);
        JsonObject data = new JsonObject();
        // The body always carries a checkpoint object with both fields. A null checkpoint becomes
        // eventId 0 and eventTime 0, and a FeedEntity supplies its own ID and time.
        if (checkpoint == null) {
            data.addProperty("eventId", 0);
            data.addProperty("eventTime", 0);
        } else {
            data.addProperty("eventId", checkpoint.getEventId());
            data.addProperty("eventTime", checkpoint.getEventTime());
        }
        root.add("checkpoint", data);
    }

    @Override
    protected void onResultObject(JsonObject root) {
        super.onResultObject(root);
        // Missing keys give empty lists, so getEvents and getUsers never return null once the
        // reply has been handled.
        if (root.has("events")) {
            events = JsonUtils.fromJsonArray(root.getAsJsonArray("events"), FeedMessage.LIST_TYPE);
        } else {
            events = new ArrayList<FeedMessage>(0);
        }
        if (root.has("users")) {
            users = JsonUtils.fromJsonArray(root.getAsJsonArray("users"), FeedUser.LIST_TYPE);
        } else {
            users = new ArrayList<FeedUser>(0);
        }
    }

    public List<FeedMessage> getEvents() {
        return events;
    }

    public List<FeedUser> getUsers() {
        return users;
    }
}
