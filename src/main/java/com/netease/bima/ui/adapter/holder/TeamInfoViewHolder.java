/*
 * Shows a TeamItem through a TeamInfoPresenter that findViews attaches to the team_info_pres view.
 * Plain binds go through bindItem. Callers that have a search query call bindWithQuery, which
 * passes the query to the presenter.
 */
package com.netease.bima.ui.adapter.holder;

import android.arch.lifecycle.LifecycleOwner;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.viewmodel.TeamInfoViewModel;

import im.yixin.text.TextQuery;

public final class TeamInfoViewHolder extends BaseViewHolder2 {
    private TeamInfoPresenter presenter;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((TeamItem) data);
    }


    public TeamInfoViewHolder(ViewGroup parent, final LifecycleOwner lo,
                              final TeamInfoViewModel viewModel) {
        super(parent, R.layout.item_team_info);
    }

    @Override
    public void findViews() {
        presenter = new TeamInfoPresenter(context);
        presenter.bindView(itemView.findViewById(R.id.team_info_pres));
    }

    protected void bindItem(TeamItem item) {
        presenter.bindInfo(item);
    }

    /**
     * onBindViewHolder always binds without a query, so a query only reaches the presenter through
     * this method.
     */
    public final void bindWithQuery(TeamItem item, TextQuery query) {
        presenter.bindInfo(item, query);
    }

}
