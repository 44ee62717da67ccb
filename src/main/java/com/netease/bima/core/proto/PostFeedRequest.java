/*
 * Posts a feed entity to /feed/post; all parameter handling comes from EventRequest.
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.db.entity.FeedEntity;

public class PostFeedRequest extends EventRequest {

    public PostFeedRequest(FeedEntity entity) {
        super(entity);
    }

    @Override
    protected String getApiName() {
        return "/feed/post";
    }
}
