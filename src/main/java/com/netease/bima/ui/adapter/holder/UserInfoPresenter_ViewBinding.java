/*
 * Connects UserInfoPresenter's avatar and tvLine1 fields to views inside a source view and clears
 * them again. The constructor looks up each required id as its expected type. unbind nulls both
 * fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class UserInfoPresenter_ViewBinding implements Unbinder {
  private UserInfoPresenter target;

  @UiThread
  public UserInfoPresenter_ViewBinding(UserInfoPresenter target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.tvLine1 = Utils.findRequiredViewAsType(source, R.id.l1, "field 'tvLine1'", TextView.class);
  }

  @Override
  public void unbind() {
    UserInfoPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvLine1 = null;
  }
}
