/*
 * Binds only the create view and sends its taps to onCreate, through a listener that drops rapid
 * repeat clicks. The fragment has no view fields to fill. unbind clears target and detaches the
 * listener once, and a second call throws.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ContentAccCreateFragment_ViewBinding implements Unbinder {
  private ContentAccCreateFragment target;

  private View viewCreate;

  @UiThread
  public ContentAccCreateFragment_ViewBinding(final ContentAccCreateFragment target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout has no R.id.create, and the error names onCreate.
    view = Utils.findRequiredView(source, R.id.create, "method 'onCreate'");
    viewCreate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewCreate.setOnClickListener(null);
    viewCreate = null;
  }
}
