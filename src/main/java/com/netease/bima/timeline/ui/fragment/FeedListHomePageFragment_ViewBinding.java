/*
 * Extends the base fragment binding to also fill headLoading, emptyBg2 and failedBg, each required
 * by resource id. unbind clears these three and then calls the base unbind, which clears feedList
 * and emptyBg.
 */
package com.netease.bima.timeline.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.netease.bima.timeline.R;

public class FeedListHomePageFragment_ViewBinding extends FeedListBaseFragment_ViewBinding {
  private FeedListHomePageFragment target;

  @UiThread
  public FeedListHomePageFragment_ViewBinding(FeedListHomePageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.headLoading = Utils.findRequiredView(source, R.id.head_Loading, "field 'headLoading'");
    target.emptyBg2 = Utils.findRequiredView(source, R.id.emptyBg2, "field 'emptyBg2'");
    target.failedBg = Utils.findRequiredView(source, R.id.failed_layout, "field 'failedBg'");
  }

  @Override
  public void unbind() {
    FeedListHomePageFragment target = this.target;
    // A second unbind throws here before reaching the base class, since this target is cleared
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headLoading = null;
    target.emptyBg2 = null;
    target.failedBg = null;

    super.unbind();
  }
}
