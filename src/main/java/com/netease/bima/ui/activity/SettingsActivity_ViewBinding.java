/*
 * Connects SettingsActivity's eight @BindView fields to their views. The constructor looks up each
 * view by id in source and assigns it straight to the target's field. unbind clears the same
 * fields and forgets the target, so it can run only once.
 */
package com.netease.bima.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent; the quoted field name is used in that error
    // message.
    target.accountSetting = Utils.findRequiredView(source, R.id.account_setting, "field 'accountSetting'");
    target.notifySetting = Utils.findRequiredView(source, R.id.notify_setting, "field 'notifySetting'");
    target.secretSetting = Utils.findRequiredView(source, R.id.secret_setting, "field 'secretSetting'");
    target.commonSetting = Utils.findRequiredView(source, R.id.common_setting, "field 'commonSetting'");
    target.suggestSetting = Utils.findRequiredView(source, R.id.suggest_setting, "field 'suggestSetting'");
    target.helpCenter = Utils.findRequiredView(source, R.id.help_center, "field 'helpCenter'");
    target.aboutApp = Utils.findRequiredView(source, R.id.about_app, "field 'aboutApp'");
    target.exit = Utils.findRequiredView(source, R.id.exit, "field 'exit'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountSetting = null;
    target.notifySetting = null;
    target.secretSetting = null;
    target.commonSetting = null;
    target.suggestSetting = null;
    target.helpCenter = null;
    target.aboutApp = null;
    target.exit = null;
  }
}
