/*
 * Binds CoinWelcomeFragment's memberSequence and enter fields to their views on construction and
 * sets both back to null on unbind.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinWelcomeFragment_ViewBinding implements Unbinder {
  private CoinWelcomeFragment target;

  @UiThread
  public CoinWelcomeFragment_ViewBinding(CoinWelcomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if its view is absent or of another type, so the layout must contain both
    // ids as TextViews.
    target.memberSequence = Utils.findRequiredViewAsType(source, R.id.welcome_member_sequence, "field 'memberSequence'", TextView.class);
    target.enter = Utils.findRequiredViewAsType(source, R.id.welcome_enter, "field 'enter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinWelcomeFragment target = this.target;
    // Unbinding twice throws, because the target is dropped after the first call. The fields are
    // nulled only after this check passes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memberSequence = null;
    target.enter = null;
  }
}
