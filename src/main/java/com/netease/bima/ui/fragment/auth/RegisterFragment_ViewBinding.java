/*
 * Connects RegisterFragment's annotated fields and click handlers to the inflated layout. The
 * constructor looks up each view by id, assigns it to the fragment, and attaches debounced click
 * listeners for the country selector and the two agreement links. Those three views are also kept
 * in fields so unbind can detach their listeners after clearing the fragment's references. unbind
 * may run only once; a second call throws.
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

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  private View countrySelectorView;
  private View userAgreementView;
  private View privacyAgreementView;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is missing from the layout, so every id looked up here must
    // exist in fragment_auth_register.
    target.actionBack = Utils.findRequiredView(source, R.id.action_back, "field 'actionBack'");
    target.actionRegView = Utils.findRequiredView(source, R.id.register, "field 'actionRegView'");
    target.actionSmsView = Utils.findRequiredViewAsType(source, R.id.req_sms_code, "field 'actionSmsView'", TextView.class);
    target.inviteCodeClear = Utils.findRequiredView(source, R.id.invite_code_clear, "field 'inviteCodeClear'");
    target.inviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCode'", EditText.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.accountClear = Utils.findRequiredView(source, R.id.account_clear, "field 'accountClear'");
    // country_selector is both the countrySelector field and the onSelectCountry trigger, so it is
    // found once, cast to TextView, kept for unbind and given the listener.
    view = Utils.findRequiredView(source, R.id.country_selector, "field 'countrySelector' and method 'onSelectCountry'");
    target.countrySelector = Utils.castView(view, R.id.country_selector, "field 'countrySelector'", TextView.class);
    countrySelectorView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on a previous one, so a quick
    // double tap opens the picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectCountry();
      }
    });
    target.smsCodeClear = Utils.findRequiredView(source, R.id.sms_code_clear, "field 'smsCodeClear'");
    target.smsCode = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'smsCode'", EditText.class);
    // The agreement links have no field in the fragment; they are looked up only to attach their
    // handlers and are kept here so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.user_agreement, "method 'onUserAgreement'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_agreement, "method 'onPrivacyAgreement'");
    privacyAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyAgreement();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // target also serves as the bound flag: it is cleared first, so a repeated unbind is detected
    // and rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBack = null;
    target.actionRegView = null;
    target.actionSmsView = null;
    target.inviteCodeClear = null;
    target.inviteCode = null;
    target.account = null;
    target.accountClear = null;
    target.countrySelector = null;
    target.smsCodeClear = null;
    target.smsCode = null;

    // Listeners are removed so these views no longer call into a fragment whose fields have been
    // cleared.
    countrySelectorView.setOnClickListener(null);
    countrySelectorView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    privacyAgreementView.setOnClickListener(null);
    privacyAgreementView = null;
  }
}
