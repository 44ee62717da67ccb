/*
 * Connects TestFragment to its inflated layout. The constructor looks up five input views and
 * assigns them to the fragment's public fields. It then looks up eighteen buttons and gives each
 * one a debouncing listener that calls the matching fragment handler. Each button is also kept in
 * its own field so unbind can detach the listener later. unbind must be called exactly once after
 * construction: it clears the fragment's view fields, removes every listener and drops every
 * reference, and a second call throws.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class TestFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private TestFragment target;

  /**
   * One field per clickable view, assigned once in the constructor and kept only so unbind can
   * remove its listener and release the reference.
   */
  private View authButton;
  private View reqSmsCodeRegButton;
  private View reqSmsCodeAuthButton;
  private View reqSmsCodeUpdatePwdButton;
  private View registerButton;
  private View authSmsCodeButton;
  private View updatePwdButton;
  private View updateUserInfoButton;
  private View invalidateTokenButton;
  private View atQueryButton;
  private View atButton;
  private View followButton;
  private View unfollowButton;
  private View getFollowsButton;
  private View getRecommendedButton;
  private View getUinfosButton;
  private View syncInfoButton;
  private View leakButton;

  /**
   * Runs on the UI thread with source being the fragment's root view. Each lookup throws if its id
   * is missing from source, and a typed lookup also throws if the view has another class. The
   * quoted description names the field or method in that error message.
   */
  @UiThread
  public TestFragment_ViewBinding(final TestFragment target, View source) {
    this.target = target;

    // Reused for every button lookup; its value is copied into the button's own field before the
    // next lookup overwrites it.
    View view;
    // Must resolve to an EditText; register and authSmsCode read this field's text at click time.
    target.etMobileText = Utils.findRequiredViewAsType(source, R.id.mobile_text, "field 'etMobileText'", EditText.class);
    target.etPasswordText = Utils.findRequiredViewAsType(source, R.id.password_text, "field 'etPasswordText'", EditText.class);
    target.etCodeText = Utils.findRequiredViewAsType(source, R.id.code_text, "field 'etCodeText'", EditText.class);
    target.etQueryText = Utils.findRequiredViewAsType(source, R.id.at_query_text, "field 'etQueryText'", EditText.class);
    // Must resolve to a Spinner, since getSelectedUid reads its selected item.
    target.spinnerUids = Utils.findRequiredViewAsType(source, R.id.uids, "field 'spinnerUids'", Spinner.class);
    // Buttons are bound in a different order from the fragment's method declarations; each
    // listener is tied to its handler by id alone, so the order has no effect.
    view = Utils.findRequiredView(source, R.id.auth, "method 'auth'");
    authButton = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs the handler once.
    // The anonymous class calls through the final target parameter, not the field, so clearing the
    // field in unbind does not stop a listener that is still attached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
    view = Utils.findRequiredView(source, R.id.req_sms_code_reg, "method 'reqSmsCodeReg'");
    reqSmsCodeRegButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reqSmsCodeReg();
      }
    });
    view = Utils.findRequiredView(source, R.id.req_sms_code_auth, "method 'reqSmsCodeAuth'");
    reqSmsCodeAuthButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reqSmsCodeAuth();
      }
    });
    view = Utils.findRequiredView(source, R.id.req_sms_code_update_pwd, "method 'reqSmsCodeUpdatePwd'");
    reqSmsCodeUpdatePwdButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reqSmsCodeUpdatePwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'register'");
    registerButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_sms_code, "method 'authSmsCode'");
    authSmsCodeButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authSmsCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_pwd, "method 'updatePwd'");
    updatePwdButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updatePwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_user_info, "method 'updateUInfo'");
    updateUserInfoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateUInfo();
      }
    });
    // This listener reaches invalidate_token, which rewrites the session token through reflection
    // when clicked.
    view = Utils.findRequiredView(source, R.id.invalidate_token, "method 'invalidate_token'");
    invalidateTokenButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.invalidate_token();
      }
    });
    view = Utils.findRequiredView(source, R.id.at_query, "method 'at_query'");
    atQueryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.at_query();
      }
    });
    view = Utils.findRequiredView(source, R.id.at, "method 'at'");
    atButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.at();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow, "method 'follow'");
    followButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow();
      }
    });
    view = Utils.findRequiredView(source, R.id.unfollow, "method 'unfollow'");
    unfollowButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unfollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_follows, "method 'get_follows'");
    getFollowsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.get_follows();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_recommended, "method 'get_recommended'");
    getRecommendedButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.get_recommended();
      }
    });
    view = Utils.findRequiredView(source, R.id.get_uinfos, "method 'get_uinfos'");
    getUinfosButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.get_uinfos();
      }
    });
    view = Utils.findRequiredView(source, R.id.sync_info, "method 'sync_info'");
    syncInfoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sync_info();
      }
    });
    // The last of the eighteen bindings; its handler starts LeakActivity.
    view = Utils.findRequiredView(source, R.id.leak, "method 'leak'");
    leakButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leak();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared before any other work, so a second
    // call finds null and throws instead of touching views that were already released.
    TestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields keeps it from holding on to views of a destroyed layout.
    target.etMobileText = null;
    target.etPasswordText = null;
    target.etCodeText = null;
    target.etQueryText = null;
    target.spinnerUids = null;

    // Each listener is removed before its field is nulled, because the field is the only reference
    // to that button once binding is done.
    authButton.setOnClickListener(null);
    authButton = null;
    reqSmsCodeRegButton.setOnClickListener(null);
    reqSmsCodeRegButton = null;
    reqSmsCodeAuthButton.setOnClickListener(null);
    reqSmsCodeAuthButton = null;
    reqSmsCodeUpdatePwdButton.setOnClickListener(null);
    reqSmsCodeUpdatePwdButton = null;
    registerButton.setOnClickListener(null);
    registerButton = null;
    authSmsCodeButton.setOnClickListener(null);
    authSmsCodeButton = null;
    updatePwdButton.setOnClickListener(null);
    updatePwdButton = null;
    updateUserInfoButton.setOnClickListener(null);
    updateUserInfoButton = null;
    invalidateTokenButton.setOnClickListener(null);
    invalidateTokenButton = null;
    atQueryButton.setOnClickListener(null);
    atQueryButton = null;
    atButton.setOnClickListener(null);
    atButton = null;
    followButton.setOnClickListener(null);
    followButton = null;
    unfollowButton.setOnClickListener(null);
    unfollowButton = null;
    getFollowsButton.setOnClickListener(null);
    getFollowsButton = null;
    getRecommendedButton.setOnClickListener(null);
    getRecommendedButton = null;
    getUinfosButton.setOnClickListener(null);
    getUinfosButton = null;
    syncInfoButton.setOnClickListener(null);
    syncInfoButton = null;
    // After this final pair, every one of the eighteen button fields and the target are null, so
    // the object keeps no reference to the layout.
    leakButton.setOnClickListener(null);
    leakButton = null;
  }
}
