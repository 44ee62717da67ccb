/*
 * Shows a SearchItem as up to two parts, a person part and a team part, each with its own
 * presenter created in findViews. The person comes from the item's contact entry or, failing that,
 * is built from its TeamInfo. Each part is hidden when its data is missing, so a row can show both
 * parts, one, or neither.
 */
package com.netease.bima.ui.adapter.holder;

import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.ModelFactory;
import com.netease.bima.core.model.SearchItem;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.viewmodel.PaInfoViewModel;

public final class RecentSessionViewHolder extends BaseViewHolder2 {
    private UserInfoPresenter userInfoPresenter;
    private TeamInfoPresenter teamInfoPresenter;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((SearchItem) data);
    }


    public RecentSessionViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_recent_session_info);
    }

    @Override
    public void findViews() {
        userInfoPresenter = new UserInfoPresenter(context);
        userInfoPresenter.bindView(itemView.findViewById(R.id.user_info_pres));

        teamInfoPresenter = new TeamInfoPresenter(context);
        teamInfoPresenter.bindView(itemView.findViewById(R.id.team_info_pres));
    }

    protected void bindItem(SearchItem item) {
        BaseEntry baseEntry = item.getContactEntry();
        // Without a contact entry, the TeamInfo is converted by PaInfoViewModel.convert and
        // wrapped by ModelFactory.userItem, so the same user presenter can show it.
        if (baseEntry == null) {
            TeamInfo teamMember = item.getTeamInfo();
            if (teamMember != null) {
                baseEntry = ModelFactory.userItem(PaInfoViewModel.convert(teamMember));
            }
        }

        // setVisible(false) makes the user part INVISIBLE, so it keeps its space in the layout.
        // bind is skipped, and whatever it showed before stays hidden.
        userInfoPresenter.setVisible(baseEntry != null);
        if (baseEntry != null) {
            userInfoPresenter.bind(baseEntry);
        }

        TeamItem teamItem = item.getTeamItem();
        // The team part's visibility depends only on getTeamItem(), not on whether a user part was
        // found.
        teamInfoPresenter.setContainerVisible(teamItem != null);
        if (teamItem != null) {
            teamInfoPresenter.bindInfo(teamItem);
        }
    }
}
