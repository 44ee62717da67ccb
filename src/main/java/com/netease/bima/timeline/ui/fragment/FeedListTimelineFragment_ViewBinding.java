/*
 * Butter Knife view binding for FeedListTimelineFragment. After the base binding runs, the
 * constructor finds the refresh layout and the empty-post view by id and stores them in the
 * fragment's fields. unbind nulls those fields and then calls the base unbind.
 */
package com.netease.bima.timeline.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.widget.GLFeedRefreshLayout;

public class FeedListTimelineFragment_ViewBinding extends FeedListBaseFragment_ViewBinding {
    private FeedListTimelineFragment target;

    @UiThread
    public FeedListTimelineFragment_ViewBinding(FeedListTimelineFragment target, View source) {
        super(target, source);
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", GLFeedRefreshLayout.class);
        target.emptyPostFeed = Utils.findRequiredView(source, R.id.empty_post_feed, "field 'emptyPostFeed'");
    }

    @Override
    public void unbind() {
        FeedListTimelineFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.emptyPostFeed = null;

        super.unbind();
    }
}
