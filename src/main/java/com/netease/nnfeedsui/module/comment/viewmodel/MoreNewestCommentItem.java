/*
 * Wraps a newest comment that arrived in a later page of results as a list row of view type 1;
 * getData returns the wrapped comment.
 */
package com.netease.nnfeedsui.module.comment.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.module.feeds.ListItem;

public final class MoreNewestCommentItem implements ListItem<NNNewsCommentInfo> {
    final NNNewsCommentInfo comment;

    /**
     * Package-private, so rows of this kind are built only from this package, by populateItems for
     * pages after the first.
     */
    MoreNewestCommentItem(NNNewsCommentInfo comment) {
        this.comment = comment;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    public NNNewsCommentInfo getComment() {
        NNNewsCommentInfo item = this.comment;
        Intrinsics.checkExpressionValueIsNotNull(item, "item");
        return item;
    }

    @Override
    public NNNewsCommentInfo getData() {
        return getComment();
    }
}
