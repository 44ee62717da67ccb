/*
 * Fills FollowingsFragment's emptyViewContainer and recyclerView from the given view by id.
 * Utils.findRequiredViewAsType throws if either view is absent or of the wrong type. unbind drops
 * the target and clears both fields.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class FollowingsFragment_ViewBinding implements Unbinder {
  private FollowingsFragment target;

  @UiThread
  public FollowingsFragment_ViewBinding(FollowingsFragment target, View source) {
    this.target = target;

    target.emptyViewContainer = Utils.findRequiredViewAsType(source, R.id.empty_view_container, "field 'emptyViewContainer'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingsFragment target = this.target;
    // A null target means unbind already ran, so a repeat call throws rather than clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emptyViewContainer = null;
    target.recyclerView = null;
  }
}
