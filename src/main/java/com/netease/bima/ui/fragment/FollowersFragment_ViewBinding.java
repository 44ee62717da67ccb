/*
 * Connects a FollowersFragment to its inflated view. The constructor looks up the tool bar, the
 * empty-view container and the recycler view by id and stores them in the fragment's fields, and
 * unbind later clears them. Utils.findRequiredViewAsType throws if an id is absent or the view has
 * another type, so the layout must contain all three.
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
import com.netease.bima.appkit.ui.widget.CustomToolbar;

public class FollowersFragment_ViewBinding implements Unbinder {
  private FollowersFragment target;

  @UiThread
  public FollowersFragment_ViewBinding(FollowersFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", CustomToolbar.class);
    target.emptyViewContainer = Utils.findRequiredViewAsType(source, R.id.empty_view_container, "field 'emptyViewContainer'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowersFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.emptyViewContainer = null;
    target.recyclerView = null;
  }
}
