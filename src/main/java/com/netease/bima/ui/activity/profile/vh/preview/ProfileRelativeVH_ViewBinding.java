/*
 * Binds the six view fields of a ProfileRelativeVH to views found under a source view, and clears
 * them again. The constructor fills every field at once. unbind nulls the fields and drops the
 * held target, so it can run only once per binding.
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

public class ProfileRelativeVH_ViewBinding implements Unbinder {
  private ProfileRelativeVH target;

  @UiThread
  public ProfileRelativeVH_ViewBinding(ProfileRelativeVH target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type, so the layout must
    // contain all six views. sendMessage is kept as a plain View.
    target.followButton = Utils.findRequiredViewAsType(source, R.id.watch_button, "field 'followButton'", ViewGroup.class);
    target.addFriendButton = Utils.findRequiredViewAsType(source, R.id.add_friend, "field 'addFriendButton'", ViewGroup.class);
    target.addFriendTv = Utils.findRequiredViewAsType(source, R.id.add_friend_tv, "field 'addFriendTv'", TextView.class);
    target.sendMessage = Utils.findRequiredView(source, R.id.send_message, "field 'sendMessage'");
    target.followIv = Utils.findRequiredViewAsType(source, R.id.follow_iv, "field 'followIv'", ImageView.class);
    target.followBtn = Utils.findRequiredViewAsType(source, R.id.watch_tv, "field 'followBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileRelativeVH target = this.target;
    // A second call finds target already null and throws, instead of silently nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.followButton = null;
    target.addFriendButton = null;
    target.addFriendTv = null;
    target.sendMessage = null;
    target.followIv = null;
    target.followBtn = null;
  }
}
