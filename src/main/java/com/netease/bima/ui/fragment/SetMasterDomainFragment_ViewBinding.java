/*
 * Fills the five view fields of SetMasterDomainFragment from its layout through ButterKnife. No
 * click listeners are attached; the fragment wires its own clicks. unbind nulls the same fields
 * and throws if it is called a second time.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class SetMasterDomainFragment_ViewBinding implements Unbinder {
  private SetMasterDomainFragment target;

  @UiThread
  public SetMasterDomainFragment_ViewBinding(SetMasterDomainFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is missing from the layout; the As-Type form also checks
    // that the view has the field's class.
    target.actionAuthView = Utils.findRequiredView(source, R.id.auth, "field 'actionAuthView'");
    target.actionSmsView = Utils.findRequiredViewAsType(source, R.id.req_sms_code, "field 'actionSmsView'", TextView.class);
    target.account = Utils.findRequiredViewAsType(source, R.id.account, "field 'account'", EditText.class);
    target.smsCodeClear = Utils.findRequiredView(source, R.id.sms_code_clear, "field 'smsCodeClear'");
    target.smsCode = Utils.findRequiredViewAsType(source, R.id.sms_code, "field 'smsCode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetMasterDomainFragment target = this.target;
    // A cleared target marks the bindings as already released, so a second call fails at once
    // instead of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionAuthView = null;
    target.actionSmsView = null;
    target.account = null;
    target.smsCodeClear = null;
    target.smsCode = null;
  }
}
