/*
 * Binds the tip text of OpenAuthFragment and wires the ok and cancel views to onOk and onCancel
 * through debounced click listeners. Both views are kept here so unbind can detach them. A missing
 * id, or a tip that is not a TextView, makes the constructor throw IllegalStateException. unbind
 * nulls tip, removes both listeners, and may run only once.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class OpenAuthFragment_ViewBinding implements Unbinder {
  private OpenAuthFragment target;

  private View viewOk;

  private View viewCancel;

  @UiThread
  public OpenAuthFragment_ViewBinding(final OpenAuthFragment target, View source) {
    this.target = target;

    View view;
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'onOk'");
    viewOk = view;
    // Ok and cancel share Butter Knife's global debounce, so tapping both in quick succession
    // forwards only the first tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenAuthFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tip = null;

    // Removing each listener drops the view's hold on the fragment that the anonymous listener
    // captured.
    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
