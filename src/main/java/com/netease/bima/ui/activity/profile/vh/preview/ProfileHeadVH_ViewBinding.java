/*
 * Connects the eight view fields of ProfileHeadVH to views found by id under the source view, and
 * sets them back to null on unbind. ButterKnife.bind in findViews creates it, so every field is
 * set before findViews adds its click listeners and hides the flag view.
 */
package com.netease.bima.ui.activity.profile.vh.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ProfileHeadVH_ViewBinding implements Unbinder {
  private ProfileHeadVH target;

  @UiThread
  public ProfileHeadVH_ViewBinding(ProfileHeadVH target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent; the AsType calls also check the class, while
    // removeFromBlack, nickContainer and yChatFlagIv are taken as plain View.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.nick = Utils.findRequiredViewAsType(source, R.id.nick, "field 'nick'", TextView.class);
    target.iconContainer = Utils.findRequiredViewAsType(source, R.id.icon_container, "field 'iconContainer'", ViewGroup.class);
    target.yChatIntro = Utils.findRequiredViewAsType(source, R.id.y_chat_intro, "field 'yChatIntro'", TextView.class);
    target.removeFromBlack = Utils.findRequiredView(source, R.id.remove_from_black_list, "field 'removeFromBlack'");
    target.sex_icon = Utils.findRequiredViewAsType(source, R.id.sex_icon, "field 'sex_icon'", ImageView.class);
    target.nickContainer = Utils.findRequiredView(source, R.id.nick_container, "field 'nickContainer'");
    target.yChatFlagIv = Utils.findRequiredView(source, R.id.y_chat_flag, "field 'yChatFlagIv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileHeadVH target = this.target;
    // Nulling target first makes any later unbind call throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the views.
    target.icon = null;
    target.nick = null;
    target.iconContainer = null;
    target.yChatIntro = null;
    target.removeFromBlack = null;
    target.sex_icon = null;
    target.nickContainer = null;
    target.yChatFlagIv = null;
  }
}
