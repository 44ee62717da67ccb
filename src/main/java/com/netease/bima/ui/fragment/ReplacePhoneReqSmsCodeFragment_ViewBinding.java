/*
 * Connects ReplacePhoneReqSmsCodeFragment to its inflated layout through ButterKnife. The
 * constructor finds each required view, stores it in the fragment's fields and attaches debounced
 * click listeners for send, refetch and back. unbind reverses that: it nulls the fragment's fields
 * and detaches those three listeners, and it can run only once.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ReplacePhoneReqSmsCodeFragment_ViewBinding implements Unbinder {
  private ReplacePhoneReqSmsCodeFragment target;

  /**
   * sendView, refetchView and actionBackView keep the clickable views so unbind can remove their
   * listeners; this refetchView is separate from the fragment's field with the same name.
   */
  private View sendView;

  private View refetchView;

  private View actionBackView;

  @UiThread
  public ReplacePhoneReqSmsCodeFragment_ViewBinding(final ReplacePhoneReqSmsCodeFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with that id; the message names the field
    // and method that need it.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'sendVerify'");
    target.send = view;
    sendView = view;
    // DebouncingOnClickListener lets through only the first of several clicks that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.refetch_view, "field 'refetchView' and method 'reFetchVerifyCode'");
    // castView checks that the view really is a TextView before it is assigned to the fragment's
    // field.
    target.refetchView = Utils.castView(view, R.id.refetch_view, "field 'refetchView'", TextView.class);
    refetchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reFetchVerifyCode();
      }
    });
    // phoneText is not set here; the fragment looks it up inside this item itself.
    target.phoneItem = Utils.findRequiredView(source, R.id.phone, "field 'phoneItem'");
    target.code = Utils.findRequiredViewAsType(source, R.id.code, "field 'code'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_back, "field 'actionBack' and method 'actionBack'");
    target.actionBack = view;
    actionBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionBack();
      }
    });
    target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", EditText.class);
    target.codeClear = Utils.findRequiredView(source, R.id.code_clear, "field 'codeClear'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplacePhoneReqSmsCodeFragment target = this.target;
    // A second unbind throws, because target was cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.send = null;
    target.refetchView = null;
    target.phoneItem = null;
    target.code = null;
    target.actionBack = null;
    target.editCode = null;
    target.codeClear = null;

    // Removing the listeners stops the views from calling into a fragment whose bindings are gone.
    sendView.setOnClickListener(null);
    sendView = null;
    refetchView.setOnClickListener(null);
    refetchView = null;
    actionBackView.setOnClickListener(null);
    actionBackView = null;
  }
}
