/*
 * Binds CoinIndexFragment's loading layout to its loadingParent field and clears it again on
 * unbind. The lookup throws if the layout lacks the id, and a second unbind throws too.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinIndexFragment_ViewBinding implements Unbinder {
  private CoinIndexFragment target;

  @UiThread
  public CoinIndexFragment_ViewBinding(CoinIndexFragment target, View source) {
    this.target = target;

    target.loadingParent = Utils.findRequiredView(source, R.id.coin_index_loading_layout, "field 'loadingParent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingParent = null;
  }
}
