/*
 * Binds the fixed "remove" tile of the team member grid. It shares the member item layout but
 * ignores the bound item, and it always shows the delete icon selector with the localized remove
 * label.
 */
package com.netease.nim.uikit.business.setting.team.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.setting.team.adapter.TeamMemberAdapter;

/**
 * 移除成员Holder
 */
public class RemoveMemberHolder extends BaseViewHolder {
  private ImageView avatarView;
  private TextView nameView;

  @Override
  protected void onBindViewHolder(Object data) {
    bind((TeamMemberAdapter.TeamMemberItem) data);
  }

  public RemoveMemberHolder(ViewGroup container) {
    super(container, R.layout.nim_team_member_item);
  }

  @Override
  public void findViews() {
    avatarView = (ImageView) itemView.findViewById(R.id.imageViewHeader);
    nameView = (TextView) itemView.findViewById(R.id.textViewName);
  }

  /**
   * The item argument is unused, so every bind shows the same icon and text.
   */
  protected void bind(TeamMemberAdapter.TeamMemberItem item) {
    avatarView.setImageResource(R.drawable.nim_team_member_delete_selector);
    nameView.setText(context.getString(R.string.remove));
  }
}
