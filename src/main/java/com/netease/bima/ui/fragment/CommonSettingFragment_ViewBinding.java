/*
 * Assigns the earphone-mode, clear-cache and clear-history row views from the layout to the
 * fragment. unbind clears them once and throws if called again. No click listeners are set here,
 * because the fragment wires its own in loadData.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class CommonSettingFragment_ViewBinding implements Unbinder {
  private CommonSettingFragment target;

  @UiThread
  public CommonSettingFragment_ViewBinding(CommonSettingFragment target, View source) {
    this.target = target;

    // Each lookup throws when its id is missing, and the error names the field.
    target.itemEarphoneMode = Utils.findRequiredView(source, R.id.item_earphone_mode, "field 'itemEarphoneMode'");
    target.clearCache = Utils.findRequiredView(source, R.id.clear_cache, "field 'clearCache'");
    target.clearMsgHistory = Utils.findRequiredView(source, R.id.clear_msg_history, "field 'clearMsgHistory'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemEarphoneMode = null;
    target.clearCache = null;
    target.clearMsgHistory = null;
  }
}
