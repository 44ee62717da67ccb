/*
 * Shows a team member with a pick indicator. The member details are delegated to a
 * TeamMemberInfoPresenter bound to the team_member_info_pres child view. Adapter binding shows
 * only the member, while bindPickState also applies a query and chooses the indicator image.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.MemberItem;

import im.yixin.text.TextQuery;

public final class TeamMemberInfoPickViewHolder extends BaseViewHolder2 {
    @BindView(R.id.picked) public ImageView picked;

    private TeamMemberInfoPresenter presenter;

    private final LifecycleOwner lifecycleOwner;

    public TeamMemberInfoPickViewHolder(ViewGroup parent, LifecycleOwner lifecycleOwner) {
        super(parent, R.layout.item_team_member_info_pick);
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void findViews() {
        // The presenter must exist before any bind, because bindMember and bindPickState both call
        // it.
        presenter = new TeamMemberInfoPresenter(context);
        presenter.bindView(itemView.findViewById(R.id.team_member_info_pres));
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(Object o) {
        // The cast is unchecked, so only MemberItem values may be bound here.
        bindMember(((MemberItem) o));
    }

    protected void bindMember(MemberItem model) {
        presenter.bind(model);
    }

    public final void bindPickState(MemberItem model, TextQuery query, boolean pickable,
                                    boolean isPicked) {
        presenter.bindWithQuery(model, query);
        int resId;
        // A row that is not pickable shows the not-checkable icon whatever isPicked says. A
        // pickable row shows either the checked or the unchecked icon.
        if (pickable) {
            resId = isPicked ? R.drawable.icon_global_checked : R.drawable.icon_pick_not_checked;
        } else {
            resId = R.drawable.icon_pick_not_checkable;
        }
        picked.setImageResource(resId);
    }
}
