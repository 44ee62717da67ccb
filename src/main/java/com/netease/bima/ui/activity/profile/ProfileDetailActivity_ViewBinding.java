/*
 * ButterKnife view binding for ProfileDetailActivity: the constructor finds recycler_view and
 * common_status in the source view and assigns them to the activity's public fields, throwing if
 * either view is missing; unbind clears both fields again.
 */
package com.netease.bima.ui.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ProfileDetailActivity_ViewBinding implements Unbinder {
    private ProfileDetailActivity target;

    @UiThread
    public ProfileDetailActivity_ViewBinding(ProfileDetailActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.common_status = Utils.findRequiredView(source, R.id.common_status, "field 'common_status'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ProfileDetailActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.common_status = null;
    }
}
