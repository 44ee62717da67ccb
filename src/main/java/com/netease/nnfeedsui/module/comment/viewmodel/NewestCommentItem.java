/*
 * Wraps one comment from the first page of newest comments as a list row of view type 1; getData
 * returns the wrapped comment.
 */
package com.netease.nnfeedsui.module.comment.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.module.feeds.ListItem;

public final class NewestCommentItem implements ListItem<NNNewsCommentInfo> {
    final NNNewsCommentInfo comment;

    NewestCommentItem(NNNewsCommentInfo comment) {
        this.comment = comment;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    /**
     * Throws if the comment given to the constructor was null.
     */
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
