/*
 * Wires the entry screen's layout to the fragment. It looks up both buttons, stores them in the
 * fragment's fields and installs debouncing click listeners that call onAuth and onReg. unbind
 * reverses this once, clearing the fields and the listeners.
 */
package com.netease.bima.ui.fragment.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

/**
 * AuthEntryFragment 自动构建文件勿改
 *
 */

public class AuthEntryFragment_ViewBinding implements Unbinder {
  private AuthEntryFragment target;

  private View authBtnView;
  private View regBtnView;

  @UiThread
  public AuthEntryFragment_ViewBinding(final AuthEntryFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the text names the field
    // and method for that error.
    view = Utils.findRequiredView(source, R.id.auth, "field 'authBtn' and method 'onAuth'");
    target.authBtn = view;
    authBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.reg, "field 'regBtn' and method 'onReg'");
    target.regBtn = view;
    regBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthEntryFragment target = this.target;
    // A second unbind call throws, since target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.authBtn = null;
    target.regBtn = null;

    authBtnView.setOnClickListener(null);
    authBtnView = null;
    regBtnView.setOnClickListener(null);
    regBtnView = null;
  }
}
