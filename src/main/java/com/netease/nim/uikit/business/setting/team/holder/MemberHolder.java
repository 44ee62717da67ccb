/*
 * Binds one team member into the shared member item layout. It casts the bound data to
 * TeamMemberAdapter.TeamMemberItem and fills the text label and the avatar image from it.
 */
package com.netease.nim.uikit.business.setting.team.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.setting.team.adapter.TeamMemberAdapter;

import im.yixin.media.BMImageLoader;

/**
 * 成员Holder
 */
public class MemberHolder extends BaseViewHolder {
  private ImageView avatarView;
  private TextView nameView;

  @Override
  protected void onBindViewHolder(Object data) {
    // The cast throws ClassCastException if the adapter binds any other type to this holder.
    bind((TeamMemberAdapter.TeamMemberItem) data);
  }

  public MemberHolder(ViewGroup container) {
    super(container, R.layout.nim_team_member_item);
  }

  @Override
  public void findViews() {
    avatarView = (ImageView) itemView.findViewById(R.id.imageViewHeader);
    nameView = (TextView) itemView.findViewById(R.id.textViewName);
  }

  /**
   * Both the label text and the avatar source come from the item's fields; the avatar is loaded
   * through BMImageLoader.displayAvatar58.
   */
  protected void bind(TeamMemberAdapter.TeamMemberItem item) {
    nameView.setText(item.getAvatarUrl());
    BMImageLoader.displayAvatar58(avatarView, item.getTag());
  }
}
