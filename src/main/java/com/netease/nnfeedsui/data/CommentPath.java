package com.netease.nnfeedsui.data;

import com.netease.nnfeedsui.constant.NNConstants;

public final class CommentPath {
    /**
     * Read once when the class loads, so later changes to the API host do not reach it.
     */
    private static String commentBaseUrl = NNConstants.getApiHost() + "comment";

    public static final String getCommentBaseUrl() {
        return commentBaseUrl;
    }
}
