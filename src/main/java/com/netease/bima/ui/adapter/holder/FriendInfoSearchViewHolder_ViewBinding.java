/*
 * ButterKnife binding for FriendInfoSearchViewHolder: it assigns avatar and both text lines from
 * the row view and clears all three on unbind. unbind is allowed only once.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class FriendInfoSearchViewHolder_ViewBinding implements Unbinder {
    private FriendInfoSearchViewHolder target;

    @UiThread
    public FriendInfoSearchViewHolder_ViewBinding(FriendInfoSearchViewHolder target,
            View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view has the wrong type, naming the field
        // in the message.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
        target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.l2, "field 'tvLine2'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendInfoSearchViewHolder target = this.target;
        // Throws on a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the holder must be bound again before bindSearchResult touches these views.
        target.avatar = null;
        target.tvLine1 = null;
        target.tvLine2 = null;
    }
}
