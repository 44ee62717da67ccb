/*
 * Assigns and clears the single view field of FeedHistoryAnchorViewHolder from a root view.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.timeline.R;

public class FeedHistoryAnchorViewHolder_ViewBinding implements Unbinder {

    private FeedHistoryAnchorViewHolder target;
    
    @UiThread
    public FeedHistoryAnchorViewHolder_ViewBinding(FeedHistoryAnchorViewHolder target, View source) {
        this.target = target;

        // Throws an exception naming the field if no view with this id, or of this type, exists
        // under source.
        target.textView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textView'", TextView.class);
    }
    
    @Override
    @CallSuper
    public void unbind() {
        FeedHistoryAnchorViewHolder target = this.target;
        // target is nulled before the field, so a second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.textView = null;

    }
}
