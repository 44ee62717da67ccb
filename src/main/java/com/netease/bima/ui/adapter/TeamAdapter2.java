/*
 * Shows TeamItem rows inside an EmptyStateAdapter, each bound together with the current TextQuery
 * through TeamInfoViewHolder.bindWithQuery. The constructor chooses the extra parts from
 * searchData: with it, a search header built by SearchAdapter.create and an empty-teams middle
 * part are added and no footer; without it, there is no header and no middle part, and the footer
 * comes from EmptyHybrid.createSearch().
 */
package com.netease.bima.ui.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.HybridAdapter;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.core.viewmodel.TeamInfoViewModel;
import com.netease.bima.ui.adapter.holder.TeamInfoViewHolder;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;
import com.netease.bima.ui.adapter.hybrid.SearchAdapter;
import com.netease.bima.ui.adapter.list.EmptyStateAdapter;

import im.yixin.text.TextQuery;

/**
 * List adapter for teams.
 */
public class TeamAdapter2 extends EmptyStateAdapter<TeamItem> {
    public TeamAdapter2(LifecycleOwner owner, TeamInfoViewModel model, MutableLiveData<Void> searchData, ItemClickListener2 listener) {
        super(createAdapter(listener),
              searchData != null ? new HybridAdapter.AdapterPart[]{SearchAdapter.create(searchData, listener)} : null,
              searchData != null ? EmptyHybrid.create(R.string.empty_teams) : null,
              searchData == null ? EmptyHybrid.createSearch() : null);
    }

    /**
     * Static so it can be built inside the super() call; the cast in bindViewHolder holds because
     * createViewHolder only makes TeamInfoViewHolder instances.
     */
    private static QueryHybridAdapter<TeamItem> createAdapter(ItemClickListener2 listener) {
        return new QueryHybridAdapter<TeamItem>(listener) {
            @Override
            protected BaseViewHolder2<TeamItem> createViewHolder(ViewGroup parent) {
                return new TeamInfoViewHolder(parent,null,null);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<TeamItem> holder, int position, TeamItem item, TextQuery query) {
                ((TeamInfoViewHolder) holder).bindWithQuery(item, query);
            }
        };
    }
}
