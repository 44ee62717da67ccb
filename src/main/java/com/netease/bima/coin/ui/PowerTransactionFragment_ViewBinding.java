/*
 * Binds PowerTransactionFragment's views: the constructor looks up the list and the get-power view
 * by id in the source view and stores them in the fragment. unbind clears those fields and drops
 * the target.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class PowerTransactionFragment_ViewBinding implements Unbinder {
  private PowerTransactionFragment target;

  @UiThread
  public PowerTransactionFragment_ViewBinding(PowerTransactionFragment target, View source) {
    this.target = target;

    // A required lookup fails when the id is absent; the description string names the field in
    // that error.
    target.powerTransactionList = Utils.findRequiredViewAsType(source, R.id.power_transaction_list, "field 'powerTransactionList'", RecyclerView.class);
    target.getPower = Utils.findRequiredView(source, R.id.get_power, "field 'getPower'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PowerTransactionFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.powerTransactionList = null;
    target.getPower = null;
  }
}
