/*
 * ButterKnife binding that fills FriendInfoPresenter's avatar and tvLine1 from a view and clears
 * both on unbind. unbind may be called only once.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class FriendInfoPresenter_ViewBinding implements Unbinder {
    private FriendInfoPresenter target;

    @UiThread
    public FriendInfoPresenter_ViewBinding(FriendInfoPresenter target, View source) {
        this.target = target;

        // Throws if either id is missing or its view is not the expected type.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
    }

    @Override
    public void unbind() {
        FriendInfoPresenter target = this.target;
        // Guards against clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the presenter must be bound again before bindItemWithQuery can set text.
        target.avatar = null;
        target.tvLine1 = null;
    }
}
