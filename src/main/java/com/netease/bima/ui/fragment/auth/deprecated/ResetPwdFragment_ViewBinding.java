/*
 * Connects the reset-password fragment's fields to views in its layout. It routes clicks on back,
 * the country selector and the international option to actionBack, onSelectCountry and
 * onUseInternationalClicked. Every view is looked up as required, so a missing id or wrong type
 * fails when binding. The three clickable views are kept so unbind can remove their listeners;
 * unbind may run only once, and it clears the fragment's view fields.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ResetPwdFragment_ViewBinding implements Unbinder {
  private ResetPwdFragment target;

  private View actionBackView;
  private View countrySelectorView;
  private View useInternationalView;

  @UiThread
  public ResetPwdFragment_ViewBinding(final ResetPwdFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_back, "field 'actionBack' and method 'actionBack'");
    target.actionBack = view;
    actionBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.actionBack();
      }
    });
    target.actionBtn = Utils.findRequiredView(source, R.id.verify, "field 'actionBtn'");
    target.accountClear = Utils.findRequiredView(source, R.id.account_clear, "field 'accountClear'");
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    view = Utils.findRequiredView(source, R.id.country_selector, "field 'countrySelector' and method 'onSelectCountry'");
    // castView checks that the view found above is a TextView, reporting the field description if
    // it is not.
    target.countrySelector = Utils.castView(view, R.id.country_selector, "field 'countrySelector'", TextView.class);
    countrySelectorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectCountry();
      }
    });
    // This view is bound only for its click, so no fragment field is set or cleared for it.
    view = Utils.findRequiredView(source, R.id.use_international, "method 'onUseInternationalClicked'");
    useInternationalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUseInternationalClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPwdFragment target = this.target;
    // Clearing target first makes any later unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBack = null;
    target.actionBtn = null;
    target.accountClear = null;
    target.account = null;
    target.countrySelector = null;

    // Detaching the listeners drops the views' references back to the fragment.
    actionBackView.setOnClickListener(null);
    actionBackView = null;
    countrySelectorView.setOnClickListener(null);
    countrySelectorView = null;
    useInternationalView.setOnClickListener(null);
    useInternationalView = null;
  }
}
