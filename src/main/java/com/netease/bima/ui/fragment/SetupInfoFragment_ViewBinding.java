/*
 * Connects SetupInfoFragment's fields to views in a given root and wires their click handlers. The
 * constructor looks up each view by id and stores done, nickClear, nick and icon on the fragment.
 * It attaches debounced listeners that call onNickClear and onIcon. unbind nulls those fields,
 * detaches the listeners it set, and can run only once per binding.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class SetupInfoFragment_ViewBinding implements Unbinder {
  private SetupInfoFragment target;

  private View nickClearView;

  private View iconView;

  @UiThread
  public SetupInfoFragment_ViewBinding(final SetupInfoFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout; the quoted text names the
    // field in that error.
    target.done = Utils.findRequiredView(source, R.id.done, "field 'done'");
    view = Utils.findRequiredView(source, R.id.nick_clear, "field 'nickClear' and method 'onNickClear'");
    target.nickClear = view;
    // The clickable views are also kept here so unbind can detach their listeners after the
    // fragment's fields are cleared.
    nickClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNickClear();
      }
    });
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", EditText.class);
    view = Utils.findRequiredView(source, R.id.head_icon, "field 'icon' and method 'onIcon'");
    target.icon = Utils.castView(view, R.id.head_icon, "field 'icon'", ImageView.class);
    iconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIcon();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final SetupInfoFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.done = null;
    target.nickClear = null;
    target.nick = null;
    target.icon = null;

    nickClearView.setOnClickListener(null);
    nickClearView = null;
    iconView.setOnClickListener(null);
    iconView = null;
  }
}
