/*
 * Fills FollowingsTabsFragment's tabLayout with the GLIndicatorView and its viewPager with the
 * ViewPager, both found by id in the given view. It throws if either is absent or has the wrong
 * type. unbind releases the target and both views.
 */
package com.netease.bima.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.GLIndicatorView;

public class FollowingsTabsFragment_ViewBinding implements Unbinder {
  private FollowingsTabsFragment target;

  @UiThread
  public FollowingsTabsFragment_ViewBinding(FollowingsTabsFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", GLIndicatorView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowingsTabsFragment target = this.target;
    // Only the first unbind proceeds; later calls find target already null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
  }
}
