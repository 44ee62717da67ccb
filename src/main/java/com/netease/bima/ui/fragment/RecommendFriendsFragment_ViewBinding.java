/*
 * Finds the recycler_view RecyclerView in the source view and stores it in
 * RecommendFriendsFragment.recyclerView, throwing if it is missing or of another type; unbind
 * nulls it again.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class RecommendFriendsFragment_ViewBinding implements Unbinder {
  private RecommendFriendsFragment target;

  @UiThread
  public RecommendFriendsFragment_ViewBinding(RecommendFriendsFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFriendsFragment target = this.target;
    // target was cleared by the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
