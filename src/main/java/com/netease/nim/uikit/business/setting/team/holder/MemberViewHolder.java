/*
 * RecyclerView holder for a team member row. It looks up the avatar and the highlightable name
 * view once, in the constructor, and exposes them as public fields for the adapter to fill.
 */
package com.netease.nim.uikit.business.setting.team.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.widget.HighLightTextView;

public class MemberViewHolder extends RecyclerView.ViewHolder {
  public ImageView avatarView;
  public HighLightTextView nameView;

  public MemberViewHolder(View itemView) {
    super(itemView);
    avatarView = (ImageView) itemView.findViewById(R.id.team_member_head_view);
    nameView = (HighLightTextView) itemView.findViewById(R.id.team_member_name);
  }
}
