/*
 * ButterKnife binding that fills the holder's picked ImageView from the row and clears it again on
 * unbind.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class FollowingInfoPickViewHolder_ViewBinding implements Unbinder {
    private FollowingInfoPickViewHolder target;

    @UiThread
    public FollowingInfoPickViewHolder_ViewBinding(FollowingInfoPickViewHolder target,
            View source) {
        this.target = target;

        // Throws if R.id.picked is missing or is not an ImageView.
        target.picked = Utils.findRequiredViewAsType(source, R.id.picked, "field 'picked'", ImageView.class);
    }

    @Override
    public void unbind() {
        FollowingInfoPickViewHolder target = this.target;
        // Guards against unbinding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picked = null;
    }
}
