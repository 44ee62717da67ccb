/*
 * Copies the helper's tab strip, feed pager, two divider lines and status view out of a given view
 * tree into the helper's public fields, and nulls them again on unbind. Every lookup is required,
 * so a missing id or a view of the wrong class throws at bind time, naming the field in the
 * message.
 */
package com.netease.bima.ui.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ProfileActivity$ContentHelper_ViewBinding implements Unbinder {
  private ProfileActivity.ContentHelper target;

  @UiThread
  public ProfileActivity$ContentHelper_ViewBinding(ProfileActivity.ContentHelper target,
      View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.data_pager, "field 'viewPager'", ViewPager.class);
    target.tabLineTop = Utils.findRequiredView(source, R.id.tab_line_top, "field 'tabLineTop'");
    target.tabLineBottom = Utils.findRequiredView(source, R.id.tab_line_bottom, "field 'tabLineBottom'");
    target.common_status = Utils.findRequiredView(source, R.id.common_status, "field 'common_status'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity.ContentHelper target = this.target;
    // The first unbind nulls the stored target, so any second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.tabLineTop = null;
    target.tabLineBottom = null;
    target.common_status = null;
  }
}
