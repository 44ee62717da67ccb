/*
 * Fills CoinDailyTaskViewHolder's remark, tips and tip icon fields from the source view and clears
 * them on unbind. The action panel is not touched here, since the holder builds it itself in
 * findViews.
 */
package com.netease.bima.coin.adapter.task;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinDailyTaskViewHolder_ViewBinding implements Unbinder {
    private CoinDailyTaskViewHolder target;

    @UiThread
    public CoinDailyTaskViewHolder_ViewBinding(CoinDailyTaskViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or, for the two text views, the view is not a
        // TextView.
        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", TextView.class);
        // The tip icon needs no type check, because the holder keeps it as a plain View.
        target.tipIcon = Utils.findRequiredView(source, R.id.tip_icon, "field 'tipIcon'");
    }

    @CallSuper
    @Override
    public void unbind() {
        CoinDailyTaskViewHolder target = this.target;
        // Calling unbind twice throws, because the target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the holder's hold on the row's views.
        target.remark = null;
        target.tips = null;
        target.tipIcon = null;
    }
}
