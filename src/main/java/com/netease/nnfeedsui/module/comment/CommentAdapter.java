/*
 * A RecyclerView adapter for a comment list, built on the shared PubAdapter, whose commentInfo
 * holds the reply count. Binding wires each reply item with a delete listener that lowers that
 * count, writes the new count into the first item of view type 1, removes the deleted row and
 * refreshes the whole list. An end holder bound at position 1 shows its divider area.
 */
package com.netease.nnfeedsui.module.comment;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.data.model.NNBaseVO;
import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.module.comment.viewholder.CommentEndViewHolder;
import com.netease.nnfeedsui.module.comment.viewholder.CommentItemViewHolder;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;
import com.netease.nnfeedsui.module.pubAdapter.PubAdapter;

public final class CommentAdapter extends PubAdapter {
    private NNNewsCommentInfo commentInfo;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is cast to BaseItemViewHolder, so only holders of that type may be created
        // for this adapter.
        this.bindItemViewHolder((BaseItemViewHolder)holder, position);
    }

    public final NNNewsCommentInfo getCommentInfo() {
        return this.commentInfo;
    }

    public final void setCommentInfo(NNNewsCommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    @Override
    public void bindItemViewHolder(BaseItemViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        super.bindItemViewHolder(holder, position);
        if (holder instanceof CommentItemViewHolder) {
            ((CommentItemViewHolder)holder).setDeleteListener((DeleteListener)(new DeleteListener() {
                @Override
                public void onDelete() {
                    // the parent comment loses one reply
                    NNNewsCommentInfo info = getCommentInfo();
                    // This is true only when commentInfo is set; with no info the count step is
                    // skipped. A count of 5 becomes 4.
                    if ((info != null ? Integer.valueOf(info.getReplyNum()) : null) != null) {
                        NNNewsCommentInfo parent = getCommentInfo();
                        if (parent == null) {
                            Intrinsics.throwNpe();
                        }

                        parent.setReplyNum(parent.getReplyNum() - 1);
                    }

                    // Only the first item of view type 1 gets the new count; with no info it gets
                    // 0.
                    for (NNBaseVO vo : getItems()) {
                        if (vo.getViewType() == 1) {
                            NNNewsCommentInfo current = getCommentInfo();
                            vo.setData(current != null ? Integer.valueOf(current.getReplyNum()) : Integer.valueOf(0));
                            break;
                        }
                    }

                    getItems().remove(position);
                    // A full refresh redraws every row, since the rows after the removed one each
                    // move up by one.
                    notifyDataSetChanged();
                }
            }));
        }

        // An end holder at any other position is left as bound.
        if (position == 1 && holder instanceof CommentEndViewHolder) {
            ((CommentEndViewHolder)holder).showDividerArea();
        }

    }

    public CommentAdapter(FragmentActivity mContext) {
        super(mContext);
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
    }
}
