/*
 * Extends the base feed holder's binding with the embedded original-feed layout of
 * FeedRepostViewHolder.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.netease.bima.timeline.R;

/**
 * 转发
 */
public class FeedRepostViewHolder_ViewBinding extends FeedViewHolderBase_ViewBinding {

    private FeedRepostViewHolder target;
    
    @UiThread
    public FeedRepostViewHolder_ViewBinding(FeedRepostViewHolder target, View source) {
        super(target, source);

        this.target = target;

        // Looked up as a plain View; a missing id throws an exception naming the field.
        target.originFeedLayout = Utils.findRequiredView(source, R.id.origin_feed_layout, "field 'originFeedLayout'");
    }
    
    @Override
    public void unbind() {
        FeedRepostViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Cleared before super.unbind; a second unbind throws because target is already null.
        target.originFeedLayout = null;

        super.unbind();
    }
}
