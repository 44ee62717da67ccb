/*
 * Binds CoinCollectRecordFragment's two @BindView fields to views in the inflated layout and
 * clears them again on unbind. Utils.findRequiredViewAsType throws if a view with that id is
 * missing or has another type.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinCollectRecordFragment_ViewBinding implements Unbinder {
  private CoinCollectRecordFragment target;

  @UiThread
  public CoinCollectRecordFragment_ViewBinding(CoinCollectRecordFragment target, View source) {
    this.target = target;

    target.collectRecordList = Utils.findRequiredViewAsType(source, R.id.collect_record_list, "field 'collectRecordList'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinCollectRecordFragment target = this.target;
    // Unbinding is one-shot: the target is nulled at the next step, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to views that belong to a layout that is
    // going away.
    target.collectRecordList = null;
    target.refreshLayout = null;
  }
}
