/*
 * Connects a BlacklistFragment to its layout. The constructor fills recyclerView and toolbar and
 * makes taps on the add view call onAdd, through a listener that drops rapid repeat clicks. unbind
 * runs once, clearing those fields and detaching the listener, and a second call throws.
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
import com.netease.bima.appkit.ui.widget.CustomToolbar;

public class BlacklistFragment_ViewBinding implements Unbinder {
  private BlacklistFragment target;

  private View viewAdd;

  @UiThread
  public BlacklistFragment_ViewBinding(final BlacklistFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", CustomToolbar.class);
    // The message names the method that needs this view, so a layout without R.id.add fails at
    // bind time rather than on a tap.
    view = Utils.findRequiredView(source, R.id.add, "method 'onAdd'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BlacklistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;

    // Detaching the listener releases the anonymous class's reference to the fragment.
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
