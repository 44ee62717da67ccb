/*
 * Finds the five views of WeekRecordItemVH by id when ButterKnife binds it, and clears them on
 * unbind.
 */
package com.netease.bima.coin.adapter.week.vh;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class WeekRecordItemVH_ViewBinding implements Unbinder {
    private WeekRecordItemVH target;

    @UiThread
    public WeekRecordItemVH_ViewBinding(WeekRecordItemVH target, View source) {
        this.target = target;

        target.sequence = Utils.findRequiredViewAsType(source, R.id.sequence, "field 'sequence'", TextView.class);
        target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
        // The pick marker is taken as a plain View, so only its presence is checked; the other
        // four must also match their class.
        target.pick = Utils.findRequiredView(source, R.id.pick, "field 'pick'");
    }

    @Override
    @CallSuper
    public void unbind() {
        WeekRecordItemVH target = this.target;
        // A second unbind throws, because the first one drops the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sequence = null;
        target.head = null;
        target.name = null;
        target.count = null;
        target.pick = null;
    }
}
