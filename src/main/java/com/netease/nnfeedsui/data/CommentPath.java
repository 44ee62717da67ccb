/*
 * Builds the comment service base URL once, when the class loads, by appending "comment" to
 * FeedsConfig.getApiHost().
 */
package com.netease.nnfeedsui.data;

import com.netease.nnfeedsui.constant.FeedsConfig;

public final class CommentPath {
    private static String commentBaseUrl = FeedsConfig.getApiHost() + "comment";

    public static final String getCommentBaseUrl() {
        return commentBaseUrl;
    }
}
