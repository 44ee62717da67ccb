/*
 * Binds CoinWeekRecordFragment's collectRecordList field to the collect_record_list view on
 * construction and clears it on unbind.
 */
package com.netease.bima.coin.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CoinWeekRecordFragment_ViewBinding implements Unbinder {
  private CoinWeekRecordFragment target;

  @UiThread
  public CoinWeekRecordFragment_ViewBinding(CoinWeekRecordFragment target, View source) {
    this.target = target;

    // This lookup throws, naming the field, if the view is missing or is not a RecyclerView.
    target.collectRecordList = Utils.findRequiredViewAsType(source, R.id.collect_record_list, "field 'collectRecordList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoinWeekRecordFragment target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collectRecordList = null;
  }
}
