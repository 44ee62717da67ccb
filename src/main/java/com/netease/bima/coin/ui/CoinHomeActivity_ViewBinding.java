/*
 * Binds CoinHomeActivity's four loading-panel fields to views found by id in the given source
 * view, and each lookup fails when its view is missing. unbind clears the same fields again.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinHomeActivity_ViewBinding implements Unbinder {
  private CoinHomeActivity target;

  @UiThread
  public CoinHomeActivity_ViewBinding(CoinHomeActivity target, View source) {
    this.target = target;

    target.loadingLayout = Utils.findRequiredView(source, R.id.coin_index_loading_layout, "field 'loadingLayout'");
    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loadingImage'", ImageView.class);
    target.loadingTip = Utils.findRequiredViewAsType(source, R.id.loading_tip, "field 'loadingTip'", TextView.class);
    target.loadingAction = Utils.findRequiredViewAsType(source, R.id.loading_action, "field 'loadingAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // unbind may run only once: the target reference is nulled before the fields are cleared, so a
    // second call throws instead of touching released views.
    CoinHomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLayout = null;
    target.loadingImage = null;
    target.loadingTip = null;
    target.loadingAction = null;
  }
}
