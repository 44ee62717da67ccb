/*
 * Reposts a feed event through the EventRequest base at "/feed/repost".
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.db.entity.FeedEntity;

public class FeedRepost extends EventRequest {
    public FeedRepost(FeedEntity event) {
        super(event);
    }

    @Override
    protected String getApiName() {
        return "/feed/repost";
    }
}
