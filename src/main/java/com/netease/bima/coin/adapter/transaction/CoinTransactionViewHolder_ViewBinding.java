/*
 * Wires remark, time and count of a CoinTransactionViewHolder to the remark, time and icon_count
 * TextViews, and nulls them on unbind. ButterKnife.bind in the holder's findViews finds this class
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

public class CoinTransactionViewHolder_ViewBinding implements Unbinder {

    private CoinTransactionViewHolder target;

    @UiThread
    public CoinTransactionViewHolder_ViewBinding(CoinTransactionViewHolder target, View source) {
        this.target = target;

        target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
        target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
        // The count field is bound to icon_count, the id the holder's @BindView names through R2.
        target.count = Utils.findRequiredViewAsType(source, R.id.icon_count, "field 'count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CoinTransactionViewHolder target = this.target;
        // target is cleared before the fields, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.remark = null;
        target.time = null;
        target.count = null;
    }
}
