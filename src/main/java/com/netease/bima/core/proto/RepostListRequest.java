/*
 * Lists reposts of one event from /feed/repostList with a page size of 20. It uses
 * EventListRequest's checkpoint paging with plain FeedEntity as the element type.
 */
package com.netease.bima.core.proto;

import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.db.entity.FeedEntity;

import java.util.List;

public class RepostListRequest extends EventListRequest<FeedEntity> {

    public RepostListRequest(long eventId, FeedEntity checkpoint) {
        super(eventId, checkpoint,20);
    }

    @Override
    protected String getApiName() {
        return "/feed/repostList";
    }

    @Override
    TypeToken<List<FeedEntity>> typeToken() {
        return FeedEntity.LIST_TYPE;
    }
}
