/*
 * Shows a MemberItem through a TeamMemberInfoPresenter that findViews attaches to the
 * team_member_info_pres view. Regular binds show the plain name. bindWithQuery is for callers that
 * want a search hit highlighted.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.MemberItem;

import im.yixin.text.TextQuery;

public final class TeamMemberViewHolder extends BaseViewHolder2 {
    private final LifecycleOwner owner;
    private TeamMemberInfoPresenter presenter;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((MemberItem) data);
    }


    public TeamMemberViewHolder(ViewGroup parent, final LifecycleOwner owner) {
        super(parent, R.layout.item_team_member_info);
        this.owner = owner;
    }

    @Override
    public void findViews() {
        presenter = new TeamMemberInfoPresenter(context);
        presenter.bindView(itemView.findViewById(R.id.team_member_info_pres));
    }

    protected void bindItem(MemberItem item) {
        presenter.bind(item);
    }

    /**
     * onBindViewHolder never passes a query, so highlighting is reached only through this method.
     */
    public final void bindWithQuery(MemberItem item, TextQuery query) {
        presenter.bindWithQuery(item, query);
    }

}
