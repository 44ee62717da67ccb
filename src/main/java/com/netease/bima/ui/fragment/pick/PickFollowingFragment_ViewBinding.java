/*
 * Copies the empty-view container and the list view of PickFollowingFragment into its public
 * fields and clears them on unbind. A missing id or wrong view type fails with an error naming the
 * field. The toolbar is not bound here, since the fragment looks it up itself.
 */
package com.netease.bima.ui.fragment.pick;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class PickFollowingFragment_ViewBinding implements Unbinder {
  private PickFollowingFragment target;

  @UiThread
  public PickFollowingFragment_ViewBinding(PickFollowingFragment target, View source) {
    this.target = target;

    target.emptyViewContainer = Utils.findRequiredViewAsType(source, R.id.empty_view_container, "field 'emptyViewContainer'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickFollowingFragment target = this.target;
    // target is nulled just below, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the old views be released.
    target.emptyViewContainer = null;
    target.recyclerView = null;
  }
}
