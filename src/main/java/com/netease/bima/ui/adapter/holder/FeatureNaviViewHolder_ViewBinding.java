/*
 * Assigns FeatureNaviViewHolder's icon and name views and clears them on unbind. The badge
 * variant's binder extends this class: it binds its own views after this constructor runs and
 * calls this unbind after clearing them.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class FeatureNaviViewHolder_ViewBinding implements Unbinder {
  private FeatureNaviViewHolder target;

  @UiThread
  public FeatureNaviViewHolder_ViewBinding(FeatureNaviViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeatureNaviViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
  }
}
