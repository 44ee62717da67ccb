/*
 * Connects the done view in a PermFragment layout to the fragment's onClickNext through a
 * debounced click listener, and undoes that link in unbind. The constructor must run before
 * unbind, and unbind can run only once.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class PermFragment_ViewBinding implements Unbinder {
  private PermFragment target;

  private View doneView;

  @UiThread
  public PermFragment_ViewBinding(final PermFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.done, "method 'onClickNext'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled on the first call, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener releases the anonymous class, which holds the constructor's target, so
    // the view stops referencing the fragment.
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
