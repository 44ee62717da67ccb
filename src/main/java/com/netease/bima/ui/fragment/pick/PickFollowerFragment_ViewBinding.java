/*
 * Copies the three required views of PickFollowerFragment from its inflated layout into the
 * fragment's public fields, and clears them again on unbind. A lookup fails with an error that
 * names the field when its id is missing or the view has another type.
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
import com.netease.bima.appkit.ui.widget.CustomToolbar;

public class PickFollowerFragment_ViewBinding implements Unbinder {
  private PickFollowerFragment target;

  @UiThread
  public PickFollowerFragment_ViewBinding(PickFollowerFragment target, View source) {
    this.target = target;

    // The description string names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", CustomToolbar.class);
    target.emptyViewContainer = Utils.findRequiredViewAsType(source, R.id.empty_view_container, "field 'emptyViewContainer'", ViewGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PickFollowerFragment target = this.target;
    // Because target is nulled right after this check, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to views of a layout that is being torn
    // down.
    target.toolbar = null;
    target.emptyViewContainer = null;
    target.recyclerView = null;
  }
}
