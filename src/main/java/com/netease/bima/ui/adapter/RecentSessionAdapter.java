/*
 * Lists recent sessions beneath search, feature-navigation and title headers, with an empty state
 * built from the index-triple count and no footer. Rows are SearchItems bound as they are, without
 * the search query. A tap reads the item's contact entry, team item and team info, then calls the
 * matching SessionListener method for each one present, in that order.
 */
package com.netease.bima.ui.adapter;

import android.arch.lifecycle.MutableLiveData;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.AdapterParts;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.db.entity.TeamInfo;
import com.netease.bima.core.model.BaseEntry;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.model.SearchItem;
import com.netease.bima.core.model.TeamItem;
import com.netease.bima.ui.adapter.holder.RecentSessionViewHolder;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;
import com.netease.bima.ui.adapter.hybrid.FeatureNaviAdapter;
import com.netease.bima.ui.adapter.hybrid.SearchAdapter;
import com.netease.bima.ui.adapter.hybrid.TitleAdapter;
import com.netease.bima.ui.adapter.list.EmptyStateAdapter;
import com.netease.bima.ui.adapter.list.QueryListAdapter;
import com.netease.bima.ui.search.IndexTriple;

import im.yixin.text.TextQuery;

public class RecentSessionAdapter extends EmptyStateAdapter<SearchItem> {

    public RecentSessionAdapter(
            MutableLiveData<Void> clicks,
            IndexTriple[] indexTriples,
            MutableLiveData<Integer> indexClicks,
            String title,
            SessionListener listener) {
        // A null indexTriples array gives the empty state a count of 0 instead of failing.
        super(createViewHolderAdapter(listener),
                new AdapterParts.AdapterPart[] {
                        SearchAdapter.create(clicks),
                        new FeatureNaviAdapter(indexTriples, indexClicks),
                        new TitleAdapter(title)
                },
                EmptyHybrid.createForCount(indexTriples != null ? indexTriples.length : 0, R.string.empty_recent_sessions),
                null);
    }

    private static QueryListAdapter.QueryHybridAdapter<SearchItem> createViewHolderAdapter(
            final SessionListener listener) {
        return new QueryListAdapter.QueryHybridAdapter<SearchItem>(createClickListener(listener)) {
            @Override
            protected BaseViewHolder2<SearchItem> createViewHolder(ViewGroup parent) {
                // Unlike the other adapters here, this holder takes only the parent.
                return new RecentSessionViewHolder(parent);
            }

            @Override
            protected void bindViewHolder(
                    BaseViewHolder2<SearchItem> viewHolder,
                    int position,
                    SearchItem item,
                    TextQuery query) {
                // The query is not passed on; only the item is bound.
                viewHolder.bind(item);
            }
        };
    }

    private static ItemClickListener2 createClickListener(final SessionListener listener) {
        return new ItemClickListener2() {
            @Override
            public void onClick(View view, int pos, Object item) {
                // Taps on anything other than a SearchItem do nothing.
                if (item instanceof SearchItem) {
                    SearchItem searchItem = (SearchItem)item;
                    ContactEntry contact = searchItem.getContactEntry();
                    TeamItem team = searchItem.getTeamItem();
                    // The TeamInfo is what reaches onFriendSelected.
                    TeamInfo friend = searchItem.getTeamInfo();
                    // Separate ifs, not else-if. An item holding both a contact and a team fires
                    // onSessionSelected and then onTeamSelected, and one holding none fires
                    // nothing.
                    if (contact != null) {
                        listener.onSessionSelected(contact);
                    }
                    if (team != null) {
                        listener.onTeamSelected(team);
                    }
                    if (friend != null) {
                        listener.onFriendSelected(friend);
                    }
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
     * Implementers may get up to three calls for one tap, one per method, in the order declared
     * here.
     */
    public interface SessionListener {
        void onSessionSelected(BaseEntry session);
        void onTeamSelected(TeamItem team);
        void onFriendSelected(TeamInfo friend);
    }
}
