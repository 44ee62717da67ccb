/*
 * Asks for a page of feed comments from a minimum event time and a checkpoint entry, with a page
 * size of 20 passed to the parent list request. The parent uses typeToken to parse the page into
 * FeedComment items.
 */
package com.netease.bima.core.proto;

import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedEntity;

import java.util.List;

public class CommentListRequest extends EventListRequest<FeedComment> {

    public CommentListRequest(long minEventTime, FeedEntity checkpoint) {
        super(minEventTime, checkpoint, 20);
    }

    @Override
    protected String getApiName() {
        return "/feed/commentList";
    }

    @Override
    TypeToken<List<FeedComment>> typeToken() {
        return FeedComment.LIST_TYPE;
    }

}
