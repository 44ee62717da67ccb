/*
 * Wraps one elite comment as a list row of view type 1, so the comment list can mix it with other
 * row kinds; getData hands back the wrapped comment.
 */
package com.netease.nnfeedsui.module.comment.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.module.feeds.ListItem;

public final class EliteCommentItem implements ListItem<NNNewsCommentInfo> {
    final NNNewsCommentInfo comment;

    EliteCommentItem(NNNewsCommentInfo comment) {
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
