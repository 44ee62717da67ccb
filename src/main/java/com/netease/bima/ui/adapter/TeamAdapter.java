/*
 * Shows teams in a searchable list with no headers, an empty-teams state in the header slot and a
 * search empty state in the footer slot, and hands a tapped TeamItem to TeamListener.
 */
package com.netease.bima.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.ui.adapter.holder.TeamInfoViewHolder;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;
import com.netease.bima.ui.adapter.list.EmptyStateAdapter;
import com.netease.bima.ui.adapter.list.QueryListAdapter;

import im.yixin.text.TextQuery;

public class TeamAdapter extends EmptyStateAdapter<TeamItem> {

    public TeamAdapter(final TeamListener listener) {
        // Which of the two empty states is visible is left to EmptyStateAdapter; this class only
        // supplies them.
        super(createViewHolderAdapter(listener),
                null,
                EmptyHybrid.create(R.string.empty_teams),
                EmptyHybrid.createSearch());
    }

    private static QueryListAdapter.QueryHybridAdapter<TeamItem> createViewHolderAdapter(
            final TeamListener listener) {
        return new QueryListAdapter.QueryHybridAdapter<TeamItem>(createClickListener(listener)) {
            @Override
            protected BaseViewHolder2<TeamItem> createViewHolder(ViewGroup parent) {
                // No owner or view model is passed; rows are filled only by bindWithQuery.
                return new TeamInfoViewHolder(parent, null, null);
            }

            @Override
            protected void bindViewHolder(
                    BaseViewHolder2<TeamItem> viewHolder,
                    int position,
                    TeamItem item,
                    TextQuery query) {
                ((TeamInfoViewHolder) viewHolder).bindWithQuery(item, query);
            }
        };
    }

    private static ItemClickListener2 createClickListener(final TeamListener listener) {
        return new ItemClickListener2() {
            @Override
            public void onClick(View view, int pos, Object item) {
                // Taps on anything other than a TeamItem do nothing.
                if (item instanceof TeamItem) {
                    listener.onTeamSelected((TeamItem)item);
                }
            }

            @Override
            public boolean onLongClick(View view, int pos, Object item) {
                // Long presses are not consumed.
                return false;
            }
        };
    }

    /**
     * Called once per tap on a team row.
     */
    public interface TeamListener {
        void onTeamSelected(TeamItem team);
    }
}
