/*
 * Bundles the feed, the comment, the row view and an action view that a reply target refers to,
 * and resolves the hint text shown for that reply.
 */
package com.netease.bima.timeline.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.core.db.entity.FeedComment;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.keyboard.widget.ReplyHint;
import com.netease.bima.timeline.R;

public class FeedCommentItem extends ReplyHint {
    private FeedEntity feed;
    private View view;
    private FeedComment comment;
    private View actionView;


    public FeedCommentItem(FeedEntity feed, View v, FeedComment comment, View actionView) {
        this.feed = feed;
        this.view = v;
        this.comment = comment;
        this.actionView = actionView;
    }

    public FeedEntity getFeed() {
        return feed;
    }

    public FeedComment getComment() {
        return comment;
    }

    public View getView() {
        return view;
    }


    public View getActionView() {
        return actionView;
    }

    /**
     * Falls back in order: a nonzero hint resource id inherited from ReplyHint, then a non-empty
     * hint string, then the default post-comment hint; with id 0 and a null hint, the default
     * string is returned.
     */
    public String getHint(Context context) {
        if (getHintResId() != 0) {
            return context.getString(getHintResId());
        }

        if (!TextUtils.isEmpty(getHint())) {
            return getHint();
        }

        return context.getString(R.string.post_comment_hint);
    }

}
