/*
 * Fills FeedListBaseFragment's feedList and emptyBg from the root view by resource id, failing
 * with an error naming the field when a required view is missing, and nulls both fields on unbind.
 */
package com.netease.bima.timeline.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.timeline.R;

import im.ene.toro.widget.Container;

public class FeedListBaseFragment_ViewBinding implements Unbinder {
  private FeedListBaseFragment target;

  @UiThread
  public FeedListBaseFragment_ViewBinding(FeedListBaseFragment target, View source) {
    this.target = target;

    target.feedList = Utils.findRequiredViewAsType(source, R.id.feed_list, "field 'feedList'", Container.class);
    target.emptyBg = Utils.findRequiredView(source, R.id.emptyBg, "field 'emptyBg'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedListBaseFragment target = this.target;
    // Unbinding works once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedList = null;
    target.emptyBg = null;
  }
}
