/*
 * Connects FeedFragment's view fields to the views in its layout and routes debounced clicks on
 * the plus button to onPlusClick. The constructor does all lookups at once, and unbind reverses
 * them a single time.
 */
package com.netease.bima.timeline.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.appkit.ui.widget.GLFeedIndicatorView;
import com.netease.bima.timeline.R;

public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  /**
   * Kept so unbind can detach the click listener from the plus button.
   */
  private View titleAddView;

  @UiThread
  public FeedFragment_ViewBinding(final FeedFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has the wrong
    // type, so a layout change shows up when the view is bound.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", GLFeedIndicatorView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.feed_title_add, "field 'titleAdd' and method 'onPlusClick'");
    target.titleAdd = Utils.castView(view, R.id.feed_title_add, "field 'titleAdd'", ImageView.class);
    titleAddView = view;
    // The debouncing listener drops repeated clicks that come too close together, so the plus menu
    // is not opened twice by one fast tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlusClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedFragment target = this.target;
    // Unbinding twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.appBarLayout = null;
    target.titleAdd = null;

    // Removing the listener stops a late click from reaching a fragment whose fields are now null.
    titleAddView.setOnClickListener(null);
    titleAddView = null;
  }
}
