/*
 * Assigns the avatar and the two column text views of a TeamInfoPresenter from the view given to
 * its bindView, and clears them on unbind. A second unbind throws IllegalStateException.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class TeamInfoPresenter_ViewBinding implements Unbinder {
  private TeamInfoPresenter target;

  @UiThread
  public TeamInfoPresenter_ViewBinding(TeamInfoPresenter target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // c1 and c2 are the name and member-count columns that bindInfo writes.
    target.tvColumn1 = Utils.findRequiredViewAsType(source, R.id.c1, "field 'tvColumn1'", TextView.class);
    target.tvColumn2 = Utils.findRequiredViewAsType(source, R.id.c2, "field 'tvColumn2'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamInfoPresenter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.tvColumn1 = null;
    target.tvColumn2 = null;
  }
}
