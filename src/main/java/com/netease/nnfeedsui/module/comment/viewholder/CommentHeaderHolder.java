/*
 * Binds the news article shown at the head of a comment list: its title, the author's nickname as
 * the source, and a relative publish time. The constructor looks up the three text views once, and
 * every bind call reuses them.
 */
package com.netease.nnfeedsui.module.comment.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.base.common.util.DateFormatUtils;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.data.model.NNSimpleUser;

public final class CommentHeaderHolder extends RecyclerView.ViewHolder {
    private TextView titleView;
    private TextView sourceView;
    private TextView timeView;

    public CommentHeaderHolder(View parent) {
        super(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nn_comment_item_header, (ViewGroup) parent, false));
        titleView = itemView.findViewById(R.id.title);
        sourceView = itemView.findViewById(R.id.source);
        timeView = itemView.findViewById(R.id.time);
    }

    public final void bind(NNNewsInfo newsInfo) {
        titleView.setText(newsInfo.title);
        NNSimpleUser author = newsInfo.author;
        // A missing author and a null nickname both become empty source text, so a recycled row
        // never keeps an earlier article's source.
        String nickName = author != null ? author.getNickName() : null;
        sourceView.setText(nickName != null ? nickName : "");
        // publishTime goes unchanged to DateFormatUtils.formatRelativeDate, and its result is the
        // displayed time.
        timeView.setText(DateFormatUtils.formatRelativeDate(newsInfo.publishTime));
    }
}
