/*
 * Connects the two view fields of ProfileApplyTalkVH to views found by id under the source view
 * and clears them on unbind; ButterKnife.bind in findViews creates it.
 */
package com.netease.bima.ui.activity.profile.vh.preview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ProfileApplyTalkVH_ViewBinding implements Unbinder {
  private ProfileApplyTalkVH target;

  @UiThread
  public ProfileApplyTalkVH_ViewBinding(ProfileApplyTalkVH target, View source) {
    this.target = target;

    // A missing id or a view that is not a TextView throws here, so a layout mismatch fails at
    // bind time.
    target.reply = Utils.findRequiredViewAsType(source, R.id.reply, "field 'reply'", TextView.class);
    target.applyTalkView = Utils.findRequiredViewAsType(source, R.id.contact_info_container, "field 'applyTalkView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileApplyTalkVH target = this.target;
    // target is nulled before the fields, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reply = null;
    target.applyTalkView = null;
  }
}
