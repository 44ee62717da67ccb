/*
 * Binds PickBizActivity's three view fields by id and routes clicks on the done view to onDone.
 * unbind clears the fields and the listener, and throws if it is called a second time.
 */
package com.netease.bima.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class PickBizActivity_ViewBinding implements Unbinder {
  private PickBizActivity target;

  /**
   * Held only so unbind can remove the click listener.
   */
  private View doneButton;

  @UiThread
  public PickBizActivity_ViewBinding(final PickBizActivity target, View source) {
    this.target = target;

    target.picked = Utils.findRequiredView(source, R.id.picked, "field 'picked'");
    target.recyclerViewPicked = Utils.findRequiredViewAsType(source, R.id.recycler_view_picked, "field 'recyclerViewPicked'", RecyclerView.class);
    View view;
    // The same view serves as both the done field and the click target; castView fails if it is
    // not a TextView.
    view = Utils.findRequiredView(source, R.id.done, "field 'done' and method 'onDone'");
    target.done = Utils.castView(view, R.id.done, "field 'done'", TextView.class);
    doneButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PickBizActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picked = null;
    target.recyclerViewPicked = null;
    target.done = null;

    doneButton.setOnClickListener(null);
    doneButton = null;
  }
}
