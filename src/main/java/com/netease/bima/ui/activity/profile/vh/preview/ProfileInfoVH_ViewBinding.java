/*
 * Connects the seven view fields of ProfileInfoVH to views looked up by id in the source view and
 * sets them back to null on unbind. ButterKnife.bind in findViews creates it, so findViews can set
 * visibility and listeners on every field right after.
 */
package com.netease.bima.ui.activity.profile.vh.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ProfileInfoVH_ViewBinding implements Unbinder {
  private ProfileInfoVH target;

  @UiThread
  public ProfileInfoVH_ViewBinding(ProfileInfoVH target, View source) {
    this.target = target;

    // Each required lookup throws when the id is missing; the AsType calls also reject a view of
    // the wrong class, while the three plain View fields skip that check.
    target.myInfo = Utils.findRequiredViewAsType(source, R.id.my_info, "field 'myInfo'", ViewGroup.class);
    target.updateDetailTv = Utils.findRequiredViewAsType(source, R.id.more, "field 'updateDetailTv'", TextView.class);
    target.moreTitle = Utils.findRequiredViewAsType(source, R.id.more_title, "field 'moreTitle'", TextView.class);
    target.seeMore = Utils.findRequiredViewAsType(source, R.id.see_more, "field 'seeMore'", TextView.class);
    target.showProfileContainer = Utils.findRequiredView(source, R.id.show_profile_container, "field 'showProfileContainer'");
    target.updateDetail = Utils.findRequiredView(source, R.id.profile_detail, "field 'updateDetail'");
    target.innerTabline = Utils.findRequiredView(source, R.id.tab_line_inner, "field 'innerTabline'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileInfoVH target = this.target;
    // target is cleared before the fields, so unbinding twice throws instead of quietly passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myInfo = null;
    target.updateDetailTv = null;
    target.moreTitle = null;
    target.seeMore = null;
    target.showProfileContainer = null;
    target.updateDetail = null;
    target.innerTabline = null;
  }
}
