/*
 * Finds the recommendation row's title, show-all button and list by id in the item view and
 * assigns them to the holder's public fields. unbind clears them.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.timeline.R;

public class FeedFriendsRecommendViewHolder_ViewBinding implements Unbinder {
    private FeedFriendsRecommendViewHolder target;

    @UiThread
    public FeedFriendsRecommendViewHolder_ViewBinding(FeedFriendsRecommendViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.showAll = Utils.findRequiredViewAsType(source, R.id.show_all, "field 'showAll'", TextView.class);
        target.recommendList = Utils.findRequiredViewAsType(source, R.id.recommend_list, "field 'recommendList'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FeedFriendsRecommendViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.showAll = null;
        target.recommendList = null;
    }
}
