/*
 * Assigns the six view fields of FeedTaskViewHolder from its root view and clears them again on
 * unbind.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.timeline.R;
import com.netease.bima.widget.ExpandableTextLayout;

public class FeedTaskViewHolder_ViewBinding implements Unbinder {

    private FeedTaskViewHolder target;
    
    @UiThread
    public FeedTaskViewHolder_ViewBinding(FeedTaskViewHolder target, View source) {
        // Each lookup throws an exception naming the field when its id is missing or its view has
        // a different type. The layout must therefore contain all six ids, including the
        // package-private taskLayout.
        this.target = target;

        target.head = Utils.findRequiredViewAsType(source, R.id.imageViewHead, "field 'head'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.textViewName, "field 'name'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.textViewTime, "field 'time'", TextView.class);
        target.moreAction = Utils.findRequiredViewAsType(source, R.id.moreAction, "field 'moreAction'", TextView.class);
        target.feedText = Utils.findRequiredViewAsType(source, R.id.textView_content, "field 'feedText'", ExpandableTextLayout.class);
        target.taskLayout = Utils.findRequiredViewAsType(source, R.id.task_layout, "field 'taskLayout'", LinearLayout.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        FeedTaskViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw. Afterwards all six fields are null, so
        // the holder must not touch its views.
        this.target = null;
        
        target.head = null;
        target.name = null;
        target.time = null;
        target.moreAction = null;
        target.feedText = null;
        target.taskLayout = null;

    }
}
