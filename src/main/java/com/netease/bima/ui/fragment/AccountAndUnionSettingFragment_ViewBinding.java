/*
 * Connects AccountAndUnionSettingFragment's four row views to the layout and wires the set-master
 * row's click to onSetMaster, reversing both on unbind.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class AccountAndUnionSettingFragment_ViewBinding implements Unbinder {
  private AccountAndUnionSettingFragment target;

  private View viewSetMaster;

  @UiThread
  public AccountAndUnionSettingFragment_ViewBinding(final AccountAndUnionSettingFragment target,
      View source) {
    this.target = target;

    View view;
    target.mobileSetting = Utils.findRequiredView(source, R.id.phone_setting, "field 'mobileSetting'");
    target.unionIdSetting = Utils.findRequiredView(source, R.id.union_id_setting, "field 'unionIdSetting'");
    target.isMasterView = Utils.findRequiredView(source, R.id.is_master, "field 'isMasterView'");
    // The set-master view is both a field and a click target, so it is also kept here so its
    // listener can be removed later.
    view = Utils.findRequiredView(source, R.id.set_master, "field 'setMasterView' and method 'onSetMaster'");
    target.setMasterView = view;
    viewSetMaster = view;
    // The debounced listener drops clicks that arrive before the previous one has finished
    // dispatching, which keeps a quick double tap from starting the master-domain activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetMaster();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountAndUnionSettingFragment target = this.target;
    // Calling unbind twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mobileSetting = null;
    target.unionIdSetting = null;
    target.isMasterView = null;
    target.setMasterView = null;

    viewSetMaster.setOnClickListener(null);
    viewSetMaster = null;
  }
}
