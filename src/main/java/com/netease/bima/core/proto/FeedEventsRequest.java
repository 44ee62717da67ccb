/*
 * Fetches the full data for one feed event. fillParams sends the single ID as an eventIds array.
 * onResultObject parses five reply arrays (events, users, userLikes, eventStats and originEvents)
 * into entity lists. A missing key gets an empty list, so each getter returns a non-null list once
 * the reply has been handled.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedEventsRequest extends ApiRequest {
    /**
     * Capacity 1 matches the single ID the constructor adds.
     */
    private List<Long> eventIds = new ArrayList<Long>(1);
    private List<FeedCache> events;
    private List<FeedUser> users;
    private List<FeedLike> userLikes;
    private List<FeedStat> eventStats;
    private List<FeedCache> originEvents;

    public FeedEventsRequest(long eventId) {
        eventIds.add(eventId);
    }

    @Override
    protected String getApiName() {
        return "/feed/getEvents";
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
    protected void onResultObject(JsonObject root) {
        super.onResultObject(root);
        if (root.has("events")) {
            events = JsonUtils.fromJsonArray(root.getAsJsonArray("events"), FeedCache.LIST_TYPE);
            // Only the main events list goes through EventListBase.removeHidden; originEvents is
            // kept exactly as parsed.
            EventListBase.removeHidden(events);
        } else {
            // An empty list rather than null, so callers can iterate without a null check when the
            // key is absent.
            events = new ArrayList<FeedCache>(0);
        }
        if (root.has("users")) {
            users = JsonUtils.fromJsonArray(root.getAsJsonArray("users"), FeedUser.LIST_TYPE);
        } else {
            users = new ArrayList<FeedUser>(0);
        }
        if (root.has("userLikes")) {
            userLikes = JsonUtils.fromJsonArray(root.getAsJsonArray("userLikes"), FeedLike.LIST_TYPE);
        } else {
            userLikes = new ArrayList<FeedLike>(0);
        }
        if (root.has("eventStats")) {
            eventStats = JsonUtils.fromJsonArray(root.getAsJsonArray("eventStats"), FeedStat.LIST_TYPE);
        } else {
            eventStats = new ArrayList<FeedStat>(0);
        }
        if (root.has("originEvents")) {
            originEvents = JsonUtils.fromJsonArray(root.getAsJsonArray("originEvents"), FeedCache.LIST_TYPE);
        } else {
            originEvents = new ArrayList<FeedCache>(0);
        }
    }

    public List<FeedCache> getEvents() {
        return events;
    }

    public List<FeedCache> getOriginEvents() {
        return originEvents;
    }

    public List<FeedStat> getEventStats() {
        return eventStats;
    }

    public List<FeedUser> getUsers() {
        return users;
    }

    public List<FeedLike> getUserLikes() {
        return userLikes;
    }
}
