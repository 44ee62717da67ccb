/*
 * Likes or unlikes one feed event: the like flag picks /feed/like/add or /feed/like/del, and only
 * eventId is sent. A FeedLike record is built at construction with eventId -1. Handling a reply
 * object replaces it with a record whose eventId is 0. getLikeRecord therefore shows -1 before a
 * reply has been handled and 0 after.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;

import im.yixin.util.TimeUtil;

public class LikeFeedRequest extends ApiRequest {
    private String feedId;
    private long eventId;
    private boolean like;

    private FeedLike likeRecord;

    public LikeFeedRequest(String feedId, long eventId, boolean like) {
        this.feedId = feedId;
        this.eventId = eventId;
        this.like = like;

        // Parent and origin both point at the liked event, and the account is set to feedId.
        FeedEntity.FeedEntityBuilder builder = new FeedEntity.FeedEntityBuilder()
                .setEventId(-1L)
                .setEventTime(TimeUtil.getNow_millisecond())
                .setAccount(feedId)
                .setParent(eventId)
                .setOrigin(eventId);
        likeRecord = new FeedLike(builder);
    }

    @Override
    protected String getApiName() {
        return like? "/feed/like/add" : "/feed/like/del";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("eventId", eventId);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);

        // A fresh timestamp is taken, so eventTime reflects when the reply was handled, not when
        // the request was built.
        FeedEntity.FeedEntityBuilder builder = new FeedEntity.FeedEntityBuilder()
                .setEventId(0L)
                .setEventTime(TimeUtil.getNow_millisecond())
                .setAccount(feedId)
                .setParent(eventId)
                .setOrigin(eventId);
        likeRecord = new FeedLike(builder);
    }

    public FeedLike getLikeRecord() {
        return likeRecord;
    }
}
