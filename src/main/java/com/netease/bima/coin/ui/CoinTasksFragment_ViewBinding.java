/*
 * Looks up the recycler and toolbar by id in the inflated view, assigns them to the fragment's
 * public fields, and nulls them again on unbind.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.coin.R;

public class CoinTasksFragment_ViewBinding implements Unbinder {
  private CoinTasksFragment target;

  @UiThread
  public CoinTasksFragment_ViewBinding(CoinTasksFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", BMCompatToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinTasksFragment target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;
  }
}
