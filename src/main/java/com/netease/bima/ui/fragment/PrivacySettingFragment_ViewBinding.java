/*
 * Looks up the four row containers of PrivacySettingFragment by id in the source view and stores
 * them in the fragment's fields; unbind sets them back to null. findRequiredView throws at bind
 * time when an id is absent, naming the field in its message.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class PrivacySettingFragment_ViewBinding implements Unbinder {
  private PrivacySettingFragment target;

  @UiThread
  public PrivacySettingFragment_ViewBinding(PrivacySettingFragment target, View source) {
    this.target = target;

    target.searchMe = Utils.findRequiredView(source, R.id.search_me_switch, "field 'searchMe'");
    target.watchMe = Utils.findRequiredView(source, R.id.watch_my_info_switch, "field 'watchMe'");
    target.forbiddenList = Utils.findRequiredView(source, R.id.forbidden_list, "field 'forbiddenList'");
    target.blackList = Utils.findRequiredView(source, R.id.black_list, "field 'blackList'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingFragment target = this.target;
    // The fragment was copied into a local so its fields can still be reset after this.target is
    // cleared; a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchMe = null;
    target.watchMe = null;
    target.forbiddenList = null;
    target.blackList = null;
  }
}
