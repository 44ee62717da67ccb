/*
 * Fills and clears CoinUserTaskViewHolder's remark and tips text views under ButterKnife's
 * Unbinder contract.
 */
package com.netease.bima.coin.adapter.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinUserTaskViewHolder_ViewBinding implements Unbinder {
    private CoinUserTaskViewHolder target;

    @UiThread
    public CoinUserTaskViewHolder_ViewBinding(CoinUserTaskViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not a TextView.
        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        CoinUserTaskViewHolder target = this.target;
        // A repeated unbind throws, because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references lets the row's views be released.
        target.remark = null;
        target.tips = null;
    }
}
