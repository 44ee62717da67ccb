/*
 * Finds each recommendation-card view by id in the card's view and assigns it to the holder's
 * public fields. unbind clears those fields and releases the holder.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.timeline.R;

public class FeedFriendsRecommendNestedViewHolder_ViewBinding implements Unbinder {
    private FeedFriendsRecommendNestedViewHolder target;

    @UiThread
    public FeedFriendsRecommendNestedViewHolder_ViewBinding(FeedFriendsRecommendNestedViewHolder target, View source) {
        this.target = target;

        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", TextView.class);
        target.follow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'follow'", TextView.class);
        target.close = Utils.findRequiredView(source, R.id.close, "field 'close'");
    }

    @CallSuper
    @Override
    public void unbind() {
        FeedFriendsRecommendNestedViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.head = null;
        target.name = null;
        target.reason = null;
        target.follow = null;
        target.close = null;
    }
}
