/*
 * Asks for a page of feed likes from a minimum event time and a checkpoint entry, with a page size
 * of 20 passed to the parent list request. typeToken makes the parent parse FeedLike items.
 */
package com.netease.bima.core.proto;

import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;

import java.util.List;

public class LikeListRequest extends EventListRequest<FeedLike> {

    public LikeListRequest(long minEventTime, FeedEntity checkpoint) {
        super(minEventTime, checkpoint, 20);
    }

    @Override
    protected String getApiName() {
        return "/feed/likeList";
    }

    @Override
    TypeToken<List<FeedLike>> typeToken() {
        return FeedLike.LIST_TYPE;
    }
}
