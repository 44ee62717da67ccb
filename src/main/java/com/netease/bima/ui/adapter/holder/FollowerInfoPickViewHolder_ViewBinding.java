/*
 * Assigns only the picked image view of FollowerInfoPickViewHolder; the presenter's views are
 * bound separately through FollowInfoPresenter_ViewBinding. A missing picked id throws at
 * construction.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class FollowerInfoPickViewHolder_ViewBinding implements Unbinder {
  private FollowerInfoPickViewHolder target;

  @UiThread
  public FollowerInfoPickViewHolder_ViewBinding(FollowerInfoPickViewHolder target, View source) {
    this.target = target;

    target.picked = Utils.findRequiredViewAsType(source, R.id.picked, "field 'picked'", ImageView.class);
  }

  @Override
  public void unbind() {
    FollowerInfoPickViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picked = null;
  }
}
