/*
 * Binds BaseComplainActivity's complainContainer to the R.id.complain_content view and releases it
 * again in unbind().
 */
package com.netease.bima.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class BaseComplainActivity_ViewBinding implements Unbinder {
    private BaseComplainActivity target;

    @UiThread
    public BaseComplainActivity_ViewBinding(BaseComplainActivity target, View source) {
        this.target = target;

        // Throws if the source has no view with that id, or if the view is not a LinearLayout, so
        // a layout mismatch fails at bind time.
        target.complainContainer = Utils.findRequiredViewAsType(source, R.id.complain_content, "field 'complainContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseComplainActivity target = this.target;
        // A second unbind() fails at once, because target is cleared just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.complainContainer = null;
    }
}
