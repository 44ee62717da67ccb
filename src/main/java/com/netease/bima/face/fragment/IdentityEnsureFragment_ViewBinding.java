/*
 * Connects IdentityEnsureFragment to its layout. The constructor looks up the tip text and the
 * start button in the given root view and routes button clicks to onStartFaceDetect, and unbind
 * releases both. unbind may run only once per binding.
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

public class IdentityEnsureFragment_ViewBinding implements Unbinder {
  private IdentityEnsureFragment target;

  private View startVerifyView;

  @UiThread
  public IdentityEnsureFragment_ViewBinding(final IdentityEnsureFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming tipText, when the id is absent or the view is not a
    // TextView.
    target.tipText = Utils.findRequiredViewAsType(source, R.id.identity_ensure_tip, "field 'tipText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_verify, "method 'onStartFaceDetect'");
    startVerifyView = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs on the main
    // thread, so quick repeated taps reach the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartFaceDetect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdentityEnsureFragment target = this.target;
    // The first call nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipText = null;

    // Removing the listener stops the button from calling back into a fragment whose bindings are
    // cleared.
    startVerifyView.setOnClickListener(null);
    startVerifyView = null;
  }
}
