/*
 * Header for a merged-like section: the title view is found once in the constructor, and bind
 * keeps the feed and writes a title from its event time.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.view.View;
import android.widget.TextView;

import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.timeline.R;

import im.yixin.util.TimeUtil;

public class LikeMergedViewHolder {

    private View rootView;

    private TextView titleView;

    private FeedEntity feed;

    public LikeMergedViewHolder(View view) {
        rootView = view;
        titleView = (TextView) view.findViewById(R.id.like_merged_title);
    }

    public void bind(FeedEntity feed) {
        // The merged-like header is always hidden; the title is still filled in.
        rootView.setVisibility(View.GONE);
        this.feed = feed;
        // LONG-style event time plus a fixed suffix whose count is always zero.
        titleView.setText(TimeUtil.getTimeShowString(feed.getEventTime(), TimeUtil.Style.LONG) + "赞过的（0）");
    }
}
