/*
 * Looks up the views of a RecommendFeedsFragment's layout by id and stores them in the fragment's
 * fields, then clears those fields on unbind. The constructor runs on the UI thread after the
 * layout is inflated; unbind may be called only once, since it drops its own reference to the
 * fragment.
 */
package com.netease.bima.timeline.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.widget.GLFeedRefreshLayout;

public class RecommendFeedsFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; null after unbind, which is how a second unbind is detected.
     */
    private RecommendFeedsFragment target;

    /**
     * Every lookup is required: a view absent from the layout, or of the wrong type for the typed
     * lookups, makes binding fail with a message naming the field.
     */
    @UiThread
    public RecommendFeedsFragment_ViewBinding(RecommendFeedsFragment target, View source) {
        this.target = target;

        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", GLFeedRefreshLayout.class);
        target.recommendList = Utils.findRequiredViewAsType(source, R.id.recommend_list, "field 'recommendList'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView'");
        target.emptyImproveProfile = Utils.findRequiredView(source, R.id.empty_improve_profile, "field 'emptyImproveProfile'");
        target.emptyImproveProfileIntroduce = Utils.findRequiredView(source, R.id.empty_improve_profile_introduce, "field 'emptyImproveProfileIntroduce'");
        target.errorView = Utils.findRequiredView(source, R.id.errorView, "field 'errorView'");
        target.errorRetry = Utils.findRequiredView(source, R.id.error_retry, "field 'errorRetry'");
        target.reconmend_gif = Utils.findRequiredViewAsType(source, R.id.reconmend_gif, "field 'reconmend_gif'", ImageView.class);
        target.firstLoadingView = Utils.findRequiredView(source, R.id.firstLoadingView, "field 'firstLoadingView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RecommendFeedsFragment target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the destroyed view hierarchy be released while the fragment
        // object lives on.
        target.refreshLayout = null;
        target.recommendList = null;
        target.emptyView = null;
        target.emptyImproveProfile = null;
        target.emptyImproveProfileIntroduce = null;
        target.errorView = null;
        target.errorRetry = null;
        target.reconmend_gif = null;
        target.firstLoadingView = null;
    }
}
