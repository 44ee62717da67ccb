/*
 * Wires the powerCount field of a PowerTransactionHeaderVH to the power_count TextView in its item
 * view, and clears it again on unbind. ButterKnife.bind in the holder's findViews finds this class
 * by its name.
 */
package com.netease.bima.coin.adapter.transaction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class PowerTransactionHeaderVH_ViewBinding implements Unbinder {

    private PowerTransactionHeaderVH target;

    @UiThread
    public PowerTransactionHeaderVH_ViewBinding(PowerTransactionHeaderVH target, View source) {
        this.target = target;

        target.powerCount = Utils.findRequiredViewAsType(source, R.id.power_count, "field 'powerCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PowerTransactionHeaderVH target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.powerCount = null;

    }
}
