/*
 * Wires the iconCount field of a CoinTransactionHeaderVH to the icon_count TextView in its item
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

public class CoinTransactionHeaderVH_ViewBinding implements Unbinder {

    private CoinTransactionHeaderVH target;

    @UiThread
    public CoinTransactionHeaderVH_ViewBinding(CoinTransactionHeaderVH target, View source) {
        this.target = target;

        target.iconCount = Utils.findRequiredViewAsType(source, R.id.icon_count, "field 'iconCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CoinTransactionHeaderVH target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconCount = null;

    }
}
