/*
 * Connects PowerTransactionDetailFragment's count, title and time fields to their TextViews on
 * construction and nulls all three on unbind.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class PowerTransactionDetailFragment_ViewBinding implements Unbinder {
  private PowerTransactionDetailFragment target;

  @UiThread
  public PowerTransactionDetailFragment_ViewBinding(PowerTransactionDetailFragment target,
      View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is missing from the view tree or is
    // not a TextView.
    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerTransactionDetailFragment target = this.target;
    // A second unbind throws, because the first call already cleared target. The fields are nulled
    // only after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.count = null;
    target.title = null;
    target.time = null;
  }
}
