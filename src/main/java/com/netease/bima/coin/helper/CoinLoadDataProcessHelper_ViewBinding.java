/*
 * Butter Knife binder for CoinLoadDataProcessHelper: the constructor fills the three view fields
 * from the source view and unbind() nulls them. Each lookup fails with an exception naming the
 * field if the id is absent or the view has the wrong type.
 */
package com.netease.bima.coin.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinLoadDataProcessHelper_ViewBinding implements Unbinder {
  private CoinLoadDataProcessHelper target;

  @UiThread
  public CoinLoadDataProcessHelper_ViewBinding(CoinLoadDataProcessHelper target, View source) {
    this.target = target;

    target.loadingImage = Utils.findRequiredViewAsType(source, R.id.loading_icon, "field 'loadingImage'", ImageView.class);
    target.loadingTip = Utils.findRequiredViewAsType(source, R.id.loading_tip, "field 'loadingTip'", TextView.class);
    target.loadingAction = Utils.findRequiredViewAsType(source, R.id.loading_action, "field 'loadingAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinLoadDataProcessHelper target = this.target;
    // A second unbind() throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingImage = null;
    target.loadingTip = null;
    target.loadingAction = null;
  }
}
