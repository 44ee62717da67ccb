/*
 * Assigns the picked image view of a TeamMemberInfoPickViewHolder from its row and clears it on
 * unbind; a second unbind throws IllegalStateException. The member details inside the row are
 * bound by the holder's presenter, not here.
 */
package com.netease.bima.ui.adapter.holder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public final class TeamMemberInfoPickViewHolder_ViewBinding implements Unbinder {
  private TeamMemberInfoPickViewHolder target;

  @UiThread
  public TeamMemberInfoPickViewHolder_ViewBinding(TeamMemberInfoPickViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row has no picked view or if that view is not an ImageView.
    target.picked = Utils.findRequiredViewAsType(source, R.id.picked, "field 'picked'", ImageView.class);
  }

  @Override
  public void unbind() {
    TeamMemberInfoPickViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picked = null;
  }
}
