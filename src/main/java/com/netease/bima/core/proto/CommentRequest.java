/*
 * Sends a comment for a feed checkpoint entry; it differs from its parent event request only in
 * the endpoint name.
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.db.entity.FeedEntity;

public class CommentRequest extends EventRequest {

    public CommentRequest(FeedEntity checkpoint) {
        super(checkpoint);
    }

    @Override
    protected String getApiName() {
        return "/feed/comment";
    }

}
