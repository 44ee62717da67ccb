/*
 * Fills the five row views of NotifySettingFragment by resource id and nulls them on unbind. The
 * rows are fetched as plain View, so any view class matches. A missing id makes the constructor
 * throw IllegalStateException carrying the field description.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class NotifySettingFragment_ViewBinding implements Unbinder {
  private NotifySettingFragment target;

  @UiThread
  public NotifySettingFragment_ViewBinding(NotifySettingFragment target, View source) {
    this.target = target;

    target.itemNeedNotify = Utils.findRequiredView(source, R.id.item_need_notify, "field 'itemNeedNotify'");
    target.itemNotifyConfigs = Utils.findRequiredView(source, R.id.item_notify_configs, "field 'itemNotifyConfigs'");
    target.itemNotifyHideDetail = Utils.findRequiredView(source, R.id.item_notify_hide_detail, "field 'itemNotifyHideDetail'");
    target.itemNotifyRing = Utils.findRequiredView(source, R.id.item_notify_ring, "field 'itemNotifyRing'");
    target.itemNotifyVibrate = Utils.findRequiredView(source, R.id.item_notify_vibrate, "field 'itemNotifyVibrate'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local before the field is nulled, so the clearing below can still
    // reach the fragment while a second call is rejected.
    NotifySettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNeedNotify = null;
    target.itemNotifyConfigs = null;
    target.itemNotifyHideDetail = null;
    target.itemNotifyRing = null;
    target.itemNotifyVibrate = null;
  }
}
