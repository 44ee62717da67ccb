/*
 * Connects TeamsSearchFragment's fields to views in a given root and wires the cancel button. The
 * constructor stores the typed searchView and recyclerView on the fragment and attaches a
 * debounced listener on cancel that calls onCancel. unbind nulls those fields, detaches that
 * listener, and throws if called twice.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.CommonSearchView;

public class TeamsSearchFragment_ViewBinding implements Unbinder {
  private TeamsSearchFragment target;

  private View cancelButton;

  @UiThread
  public TeamsSearchFragment_ViewBinding(final TeamsSearchFragment target, View source) {
    this.target = target;

    View view;
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", CommonSearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The cancel view has no field on the fragment; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final TeamsSearchFragment target = this.target;
    // Clearing target first makes any later unbind call fail here instead of touching the released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.searchView = null;
    target.recyclerView = null;

    cancelButton.setOnClickListener(null);
    cancelButton = null;
  }
}
