/*
 * Attaches a debounced click listener on the view action_start that calls onActionStart on a
 * SetMasterDomainGuideFragment. No fields of the fragment are assigned; unbind only removes that
 * listener and drops the references, and it throws if called twice.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class SetMasterDomainGuideFragment_ViewBinding implements Unbinder {
  private SetMasterDomainGuideFragment target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View actionStartView;

  @UiThread
  public SetMasterDomainGuideFragment_ViewBinding(final SetMasterDomainGuideFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no action_start view; the message names the method
    // that needs it.
    view = Utils.findRequiredView(source, R.id.action_start, "method 'onActionStart'");
    actionStartView = view;
    // DebouncingOnClickListener lets through only the first of several rapid clicks, so
    // onActionStart does not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onActionStart();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    actionStartView.setOnClickListener(null);
    actionStartView = null;
  }
}
