/*
 * Binds only the second text line of a TeamInfoSearchViewHolder, since the team block's views are
 * bound by its TeamInfoPresenter. unbind clears the field and throws IllegalStateException on a
 * second call.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class TeamInfoSearchViewHolder_ViewBinding implements Unbinder {
  private TeamInfoSearchViewHolder target;

  @UiThread
  public TeamInfoSearchViewHolder_ViewBinding(TeamInfoSearchViewHolder target, View source) {
    this.target = target;

    target.tvLine2 = Utils.findRequiredViewAsType(source, R.id.l2, "field 'tvLine2'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamInfoSearchViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLine2 = null;
  }
}
