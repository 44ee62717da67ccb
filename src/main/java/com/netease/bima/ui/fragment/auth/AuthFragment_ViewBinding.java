/*
 * Injects the login form's views into AuthFragment by id and casts the text views and edit fields
 * to their types. Only the country selector gets a click listener here, a debouncing one that
 * calls onSelectCountry. The clear and back buttons are wired in the fragment itself, so besides
 * nulling every field, unbind resets only this one listener.
 */
package com.netease.bima.ui.fragment.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

/**
 * AuthFragment 自动构建文件勿改
 *
 */

public class AuthFragment_ViewBinding implements Unbinder {
  private AuthFragment target;

  /**
   * Only the selector view is kept, because it is the only view whose listener this class installs
   * and must later remove.
   */
  private View countrySelectorView;

  @UiThread
  public AuthFragment_ViewBinding(final AuthFragment target, View source) {
    this.target = target;

    View view;
    target.actionBack = Utils.findRequiredView(source, R.id.action_back, "field 'actionBack'");
    target.actionAuthView = Utils.findRequiredView(source, R.id.auth, "field 'actionAuthView'");
    target.actionSmsView = Utils.findRequiredViewAsType(source, R.id.req_sms_code, "field 'actionSmsView'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.accountClear = Utils.findRequiredView(source, R.id.account_clear, "field 'accountClear'");
    view = Utils.findRequiredView(source, R.id.country_selector, "field 'countrySelector' and method 'onSelectCountry'");
    // The view is found once and then cast, so the same instance serves both as the typed field
    // and as the listener holder.
    target.countrySelector = Utils.castView(view, R.id.country_selector, "field 'countrySelector'", TextView.class);
    countrySelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCountry();
      }
    });
    target.smsCode = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'smsCode'", EditText.class);
    target.smsCodeClear = Utils.findRequiredView(source, R.id.sms_code_clear, "field 'smsCodeClear'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthFragment target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBack = null;
    target.actionAuthView = null;
    target.actionSmsView = null;
    target.account = null;
    target.accountClear = null;
    target.countrySelector = null;
    target.smsCode = null;
    target.smsCodeClear = null;

    countrySelectorView.setOnClickListener(null);
    countrySelectorView = null;
  }
}
