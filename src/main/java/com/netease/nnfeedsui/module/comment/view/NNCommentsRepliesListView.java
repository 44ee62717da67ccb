/*
 * Shows up to two reply rows under one comment. setCommentInfo must be called before attach,
 * because onAttachedToWindow builds the rows from the first two child comments. It first copies
 * the comment's author and info ids onto each reply, then takes a row from a small pool or creates
 * a new one. onDetachedFromWindow returns reply rows to the pool and detaches all children, so the
 * rows are rebuilt on every attach. Deleting a reply row also removes that reply from the
 * comment's list.
 */
package com.netease.nnfeedsui.module.comment.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nnfeedsui.data.model.NNNewsCommentInfo;
import com.netease.nnfeedsui.data.model.NNNewsCommentReply;
import com.netease.nnfeedsui.module.comment.DeleteListener;

import java.util.ArrayList;

public class NNCommentsRepliesListView extends LinearLayout {

    NNNewsCommentInfo commentInfo;
    ViewPool replyViewPool = new ViewPool();

    public NNCommentsRepliesListView(Context context) {
        super(context);
    }

    public NNCommentsRepliesListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NNCommentsRepliesListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NNCommentsRepliesListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d("mComment-onAttached", NNCommentsRepliesListView.this.toString());
        // No rows are built when there is no comment info or its reply list is null or empty.
        if (commentInfo != null && commentInfo.getChildComment() != null && commentInfo.getChildComment().size() > 0) {
            int childrenNum = commentInfo.getChildComment().size();
            // At most two rows are shown. Five replies give two rows, and one reply gives one.
            for (int i = 0; i < Math.min(childrenNum, 2); i++) {
                final NNCommentReplyLayout replyView = (NNCommentReplyLayout) replyViewPool.acquire();
                final NNNewsCommentReply commentReply = commentInfo.getChildComment().get(i);
                // The ids are copied before setData, which passes the info id to the row's like
                // view model.
                commentReply.setAuthorId(commentInfo.getAuthorId());
                commentReply.setInfoId(commentInfo.getInfoId());

                // The position is fixed at build time, and a delete removes this reply itself from the
                // backing list.
                final int index = i;


                // The pool returns null when it is empty, and a new row is created then.
                NNCommentReplyLayout view = (replyView == null ? new NNCommentReplyLayout(getContext()) : replyView);
                view.listener = new DeleteListener() {
                    @Override
                    public void onDelete() {
                        commentInfo.getChildComment().remove(commentReply);
                    }
                };
                addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                view.setData(commentReply);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Walking from the last child keeps the lower indices valid while children are detached.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof NNCommentReplyLayout) {
                replyViewPool.release(child);
            }
            // Every child is detached, including non-reply views, which are not pooled.
            detachViewFromParent(child);
        }
        super.onDetachedFromWindow();
    }

    public void setCommentInfo(@NonNull NNNewsCommentInfo info) {
        this.commentInfo = info;
    }

    /**
     * A first-in, first-out list of rows with no size limit. acquire hands back the one released
     * earliest.
     */
    static final class ViewPool {
        ArrayList<View> views = new ArrayList<>();

        public boolean release(View view) {
            // Returns the result of ArrayList.add, which is always true.
            return views.add(view);
        }

        public View acquire() {
            return views.size() > 0 ? views.remove(0) : null;
        }

    }
}
