/*
 * Binds the detail fragment's count, title and time TextViews by id from the inflated layout, and
 * nulls them again on unbind.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinTransactionDetailFragment_ViewBinding implements Unbinder {
  private CoinTransactionDetailFragment target;

  @UiThread
  public CoinTransactionDetailFragment_ViewBinding(CoinTransactionDetailFragment target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails at bind time instead of
    // leaving a null field.
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinTransactionDetailFragment target = this.target;
    // Guards against unbinding twice, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.count = null;
    target.title = null;
    target.time = null;
  }
}
