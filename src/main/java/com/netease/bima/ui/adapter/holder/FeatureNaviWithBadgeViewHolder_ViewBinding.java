/*
 * Adds count and indicator to the bindings made by FeatureNaviViewHolder_ViewBinding, whose
 * constructor runs first and binds icon and name. unbind clears this class's two views and then
 * delegates to the parent.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.netease.bima.R;

public class FeatureNaviWithBadgeViewHolder_ViewBinding extends FeatureNaviViewHolder_ViewBinding {
  /**
   * Kept with the subclass type because the parent's own target field is private.
   */
  private FeatureNaviWithBadgeViewHolder target;

  @UiThread
  public FeatureNaviWithBadgeViewHolder_ViewBinding(FeatureNaviWithBadgeViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.count = Utils.findRequiredViewAsType(source, R.id.count, "field 'count'", TextView.class);
    target.indicator = Utils.findRequiredView(source, R.id.indicator, "field 'indicator'");
  }

  @Override
  public void unbind() {
    FeatureNaviWithBadgeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.count = null;
    target.indicator = null;

    super.unbind();
  }
}
