/*
 * Binds the empty-state holder's text view from its inflated view and clears that binding again on
 * unbind.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class EmptyHybrid$EmptyViewHolder_ViewBinding implements Unbinder {
  private EmptyHybrid.EmptyViewHolder target;

  @UiThread
  public EmptyHybrid$EmptyViewHolder_ViewBinding(EmptyHybrid.EmptyViewHolder target, View source) {
    this.target = target;

    // The ButterKnife lookup fails at once if the layout has no view with this id or the view is
    // not a TextView, so every layout used for this holder must contain one.
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyHybrid.EmptyViewHolder target = this.target;
    // An instance unbinds only once, and a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
