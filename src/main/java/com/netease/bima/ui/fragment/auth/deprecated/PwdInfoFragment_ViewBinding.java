/*
 * Connects the new-password fragment's fields to views in its layout by id and routes clicks on
 * the back view to actionBack. Views are looked up as required, so a missing id or wrong type
 * fails at bind time. Only the back view gets a listener, so only it is kept for unbind. unbind
 * may run once; it clears the fragment's view fields and removes the back listener.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class PwdInfoFragment_ViewBinding implements Unbinder {
  private PwdInfoFragment target;

  private View actionBackView;

  @UiThread
  public PwdInfoFragment_ViewBinding(final PwdInfoFragment target, View source) {
    this.target = target;

    View view;
    // The confirm button and clear buttons get no click handlers here; the fragment wires them
    // itself in onViewCreated.
    target.actionBtn = Utils.findRequiredView(source, R.id.ok, "field 'actionBtn'");
    target.passwordClear = Utils.findRequiredView(source, R.id.password_clear, "field 'passwordClear'");
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.passwordClear2 = Utils.findRequiredView(source, R.id.password_clear2, "field 'passwordClear2'");
    target.password2 = Utils.findRequiredViewAsType(source, R.id.password2, "field 'password2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.action_back, "field 'actionBack' and method 'actionBack'");
    target.actionBack = view;
    actionBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PwdInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBtn = null;
    target.passwordClear = null;
    target.password = null;
    target.passwordClear2 = null;
    target.password2 = null;
    target.actionBack = null;

    actionBackView.setOnClickListener(null);
    actionBackView = null;
  }
}
