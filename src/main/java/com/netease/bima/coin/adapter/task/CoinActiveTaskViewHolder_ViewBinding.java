/*
 * Fills CoinActiveTaskViewHolder's four view fields from a source view and clears them on unbind,
 * following ButterKnife's Unbinder contract.
 */
package com.netease.bima.coin.adapter.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinActiveTaskViewHolder_ViewBinding implements Unbinder {
    private CoinActiveTaskViewHolder target;

    @UiThread
    public CoinActiveTaskViewHolder_ViewBinding(CoinActiveTaskViewHolder target, View source) {
        this.target = target;

        // Required lookups throw if the id is absent or the view has the wrong type. The quoted
        // field name appears in that error.
        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        target.action = Utils.findRequiredViewAsType(source, R.id.action, "field 'action'", TextView.class);
        // tipIcon is held only as a View, so no type check is asked for.
        target.tipIcon = Utils.findRequiredView(source, R.id.tip_icon, "field 'tipIcon'");
    }

    @CallSuper
    @Override
    public void unbind() {
        CoinActiveTaskViewHolder target = this.target;
        // A second unbind throws, because the first one nulled the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the holder's references to the row's views.
        target.remark = null;
        target.tips = null;
        target.action = null;
        target.tipIcon = null;
    }
}
