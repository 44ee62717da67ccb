/*
 * Assigns FollowInfoPresenter's avatar and two text views from the view given to bindViews, and
 * clears them on unbind. Construction throws if an id is missing, and a second unbind throws
 * IllegalStateException.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class FollowInfoPresenter_ViewBinding implements Unbinder {
  private FollowInfoPresenter target;

  @UiThread
  public FollowInfoPresenter_ViewBinding(FollowInfoPresenter target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.l2, "field 'tvLine2'", TextView.class);
  }

  @Override
  public void unbind() {
    FollowInfoPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvLine1 = null;
    target.tvLine2 = null;
  }
}
