/*
 * Connects IdentityVerifySuccessFragment to its layout. One lookup of the done view serves both
 * the doneButton field and the click handler that calls onDone, and unbind clears both again.
 * unbind may run only once per binding.
 */
package com.netease.bima.face.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.face.R;

public class IdentityVerifySuccessFragment_ViewBinding implements Unbinder {
  private IdentityVerifySuccessFragment target;

  private View doneVerifyView;

  @UiThread
  public IdentityVerifySuccessFragment_ViewBinding(final IdentityVerifySuccessFragment target,
      View source) {
    this.target = target;

    View view;
    // The view is found once and reused, so the field and the listener always refer to the same
    // done view.
    view = Utils.findRequiredView(source, R.id.done_verify, "field 'doneButton' and method 'onDone'");
    // castView throws, naming doneButton, if the found view is not a TextView.
    target.doneButton = Utils.castView(view, R.id.done_verify, "field 'doneButton'", TextView.class);
    doneVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityVerifySuccessFragment target = this.target;
    // Nulling target on the first call makes a second unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doneButton = null;

    // Detaching the listener keeps later clicks from reaching onDone after unbinding.
    doneVerifyView.setOnClickListener(null);
    doneVerifyView = null;
  }
}
