/*
 * Fills NewFriendsFragment's three view fields from a root view by resource id, and nulls them
 * again on unbind. Each lookup throws IllegalStateException if its id is missing or has the wrong
 * view class.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class NewFriendsFragment_ViewBinding implements Unbinder {
  private NewFriendsFragment target;

  @UiThread
  public NewFriendsFragment_ViewBinding(NewFriendsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.tvClear = Utils.findRequiredViewAsType(source, R.id.right_action, "field 'tvClear'", TextView.class);
  }

  /**
   * this.target is nulled before the fields are cleared, so the check above rejects a second call
   * with IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    NewFriendsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.empty = null;
    target.tvClear = null;
  }
}
