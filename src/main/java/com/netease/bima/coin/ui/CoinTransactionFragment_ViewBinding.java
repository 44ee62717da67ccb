/*
 * Binds the transaction list RecyclerView and the "get coin" view into the fragment's public
 * fields, and clears both on unbind.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinTransactionFragment_ViewBinding implements Unbinder {
  private CoinTransactionFragment target;

  @UiThread
  public CoinTransactionFragment_ViewBinding(CoinTransactionFragment target, View source) {
    this.target = target;

    target.iconTransactionList = Utils.findRequiredViewAsType(source, R.id.icon_transaction_list, "field 'iconTransactionList'", RecyclerView.class);
    // getCoin is looked up as a plain View with no cast, since the fragment only sets its click
    // listener.
    target.getCoin = Utils.findRequiredView(source, R.id.get_coin, "field 'getCoin'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinTransactionFragment target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconTransactionList = null;
    target.getCoin = null;
  }
}
