/*
 * Binds the share sheet's views to BMShareFragmentImpl fields and wires its clicks. The
 * constructor looks up each required view in source, casting where a type is needed, and attaches
 * debouncing listeners so taps on the cancel button or the root view call onCancelClick. unbind
 * reverses this once, using the kept view references to detach the listeners.
 */
package com.netease.bima.share.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.share.R;

public class BMShareFragmentImpl_ViewBinding implements Unbinder {
  private BMShareFragmentImpl target;

  private View cancelButtonView;
  private View rootView;

  @UiThread
  public BMShareFragmentImpl_ViewBinding(final BMShareFragmentImpl target, View source) {
    this.target = target;

    target.shareDestContainer = Utils.findRequiredViewAsType(source, R.id.share_to_dest, "field 'shareDestContainer'", LinearLayout.class);
    target.webOpContainer = Utils.findRequiredViewAsType(source, R.id.web_op_container, "field 'webOpContainer'", LinearLayout.class);
    target.webOpDivider = Utils.findRequiredView(source, R.id.web_op_container_divider, "field 'webOpDivider'");
    View temp;
    // findRequiredView throws if the id is absent, and the description text names the field and
    // method for that error.
    target.cancelButton = Utils.castView(temp = Utils.findRequiredView(source, R.id.cancel_button, "field 'cancelButton' and method 'onCancelClick'"), R.id.cancel_button, "field 'cancelButton'", Button.class);
    cancelButtonView = temp;
    temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    rootView = Utils.findRequiredView(source, R.id.rootView, "method 'onCancelClick'");
    rootView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BMShareFragmentImpl target = this.target;
    // A second unbind finds target null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareDestContainer = null;
    target.webOpContainer = null;
    target.webOpDivider = null;
    target.cancelButton = null;

    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
