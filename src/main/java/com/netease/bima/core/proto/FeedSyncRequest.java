/*
 * Polls /feed/sync for new feeds and new messages. Each section is requested only when its sync
 * flag is set, and it carries a saveReadTime flag. onResultObject reads back only the sections
 * that were requested. hasNewFeeds.value becomes a boolean. When hasNewMessages.value is true, its
 * events array becomes FeedMessage objects, and its users array, if present, is appended to users.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.FeedMessage;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedSyncRequest extends ApiRequest {
    private boolean syncFeeds;
    private boolean feedsSaveReadTime;
    private boolean syncMessages;
    private boolean messagesSaveReadTime;

    /**
     * Stays false unless feeds were requested and the reply carried hasNewFeeds.value as true.
     */
    private boolean hasNewFeeds;

    /**
     * Stays null unless messages were requested and the reply reported new ones.
     */
    private List<FeedMessage> newMessages;
    /**
     * Starts empty and is only appended to, so handling a second reply adds to the same list.
     */
    private List<FeedUser> users = new ArrayList<>();

    public FeedSyncRequest(boolean syncFeeds, boolean feedsSaveReadTime,
                           boolean syncMessages, boolean messagesSaveReadTime) {
        this.syncFeeds = syncFeeds;
        this.feedsSaveReadTime = feedsSaveReadTime;
        this.syncMessages = syncMessages;
        this.messagesSaveReadTime = messagesSaveReadTime;
    }

    @Override
    protected String getApiName() {
        return "/feed/sync";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        if (syncFeeds) {
            JsonObject feedsObj = new JsonObject();
            feedsObj.addProperty("saveReadTime", feedsSaveReadTime);
            // The request and the reply use the same keys, hasNewFeeds and hasNewMessages, and
            // each key wraps an object.
            params.add("hasNewFeeds", feedsObj);
        }
        if (syncMessages) {
            JsonObject msgsObj = new JsonObject();
            msgsObj.addProperty("saveReadTime", messagesSaveReadTime);
            params.add("hasNewMessages", msgsObj);
        }
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);

        // Gated on the request flag, so a section the server sends without being asked is ignored.
        if (syncFeeds) {
            if (object.has("hasNewFeeds")) {
                hasNewFeeds = object.get("hasNewFeeds").getAsJsonObject()
                        .get("value").getAsBoolean();
            }
        }
        if (syncMessages) {
            if (object.has("hasNewMessages")) {
                // When value is false, newMessages stays null and users stays empty.
                if (object.get("hasNewMessages").getAsJsonObject()
                        .get("value").getAsBoolean()) {
                    JsonObject msgsObj = object.get("hasNewMessages").getAsJsonObject();
                    newMessages = JsonUtils.fromJsonArray(msgsObj
                            .getAsJsonArray("events"), FeedMessage.LIST_TYPE);
                    if (msgsObj.has("users")) {
                        users.addAll(JsonUtils.fromJsonArray(msgsObj
                                .getAsJsonArray("users"), FeedUser.LIST_TYPE));
                    }
                }
            }
        }
    }

    public boolean getHasNewFeeds() {
        return hasNewFeeds;
    }

    public List<FeedMessage> getNewMessages() {
        return newMessages;
    }

    public List<FeedUser> getUsers() {
        return users;
    }
}
