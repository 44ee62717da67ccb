/*
 * Connects the code-entry fragment's fields to the views in its layout and routes clicks on send,
 * refetch and back to the matching fragment methods. The constructor looks up each view by id and
 * fails if a required one is missing or of the wrong type. It keeps the three clickable views so
 * unbind can later detach their listeners. unbind may run only once, and it clears the fragment's
 * view fields so they no longer point at the old views.
 */
package com.netease.bima.ui.fragment.auth.deprecated;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;
import com.netease.bima.widget.MaterialVerifyCodeView;

public class AuthReqSmsCodeFragment_ViewBinding implements Unbinder {
  private AuthReqSmsCodeFragment target;

  private View sendClickTarget;
  private View refetchClickTarget;
  private View actionBackClickTarget;

  @UiThread
  public AuthReqSmsCodeFragment_ViewBinding(final AuthReqSmsCodeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, quoting its description string, when the id is not found under source.
    target.verifyCode = Utils.findRequiredViewAsType(source, R.id.view_verify_code, "field 'verifyCode'", MaterialVerifyCodeView.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'sendVerify'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", ImageView.class);
    sendClickTarget = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not submit the code
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.refetch_view, "field 'refetchView' and method 'reFetchVerifyCode'");
    target.refetchView = Utils.castView(view, R.id.refetch_view, "field 'refetchView'", TextView.class);
    refetchClickTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reFetchVerifyCode();
      }
    });
    target.verifyTips = Utils.findRequiredViewAsType(source, R.id.verify_tips, "field 'verifyTips'", TextView.class);
    target.sendTo = Utils.findRequiredViewAsType(source, R.id.sms_to, "field 'sendTo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_back, "field 'actionBack' and method 'actionBack'");
    target.actionBack = view;
    actionBackClickTarget = view;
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
    AuthReqSmsCodeFragment target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verifyCode = null;
    target.send = null;
    target.refetchView = null;
    target.verifyTips = null;
    target.sendTo = null;
    target.actionBack = null;

    // Removing the listeners means the views no longer reference the fragment through them.
    sendClickTarget.setOnClickListener(null);
    sendClickTarget = null;
    refetchClickTarget.setOnClickListener(null);
    refetchClickTarget = null;
    actionBackClickTarget.setOnClickListener(null);
    actionBackClickTarget = null;
  }
}
