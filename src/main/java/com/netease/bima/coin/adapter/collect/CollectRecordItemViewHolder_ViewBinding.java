/*
 * ButterKnife binder for CollectRecordItemViewHolder. The constructor looks up the required
 * description and time TextViews in the source view and assigns them to the holder, and unbind
 * sets both fields to null. A second unbind throws IllegalStateException because target is cleared
 * on the first one.
 */
package com.netease.bima.coin.adapter.collect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.coin.R;

public class CollectRecordItemViewHolder_ViewBinding implements Unbinder {
  private CollectRecordItemViewHolder target;

  @UiThread
  public CollectRecordItemViewHolder_ViewBinding(CollectRecordItemViewHolder target, View source) {
    this.target = target;

    // ButterKnife throws if a required view is missing or has the wrong type, so the layout must
    // contain both ids as TextViews.
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectRecordItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.description = null;
    target.time = null;
  }
}
