/*
 * Shows a list of TeamSessionItem rows with an optional search part at the top and a load-more
 * footer, built on a query-aware list adapter. The public constructor builds a holder group that
 * checks the single-select model's multi-select flag. When it is set, rows are pick rows that show
 * selection state; otherwise they are plain rows with query highlighting. A row click goes through
 * the shared static binder, which records the item in the single-select model and, if one was
 * given, in the multi-select model. Each change to the single-select model's selection rebinds the
 * whole list, and select(count) and clear() drive the footer's count.
 */
package com.netease.bima.ui.adapter;

import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.HybridAdapter.AdapterPart;
import com.netease.bima.core.model.TeamSessionItem;
import com.netease.bima.core.viewmodel.FollowerInfoViewModel;
import com.netease.bima.ui.adapter.holder.FollowerInfoPickViewHolder;
import com.netease.bima.ui.adapter.holder.FollowerInfoViewHolder;
import com.netease.bima.ui.adapter.hybrid.LoadMoreAdapter;
import com.netease.bima.ui.adapter.hybrid.SearchAdapter;
import com.netease.bima.ui.adapter.list.QueryListAdapter;
import com.netease.bima.ui.search.SelectionBinder;
import com.netease.bima.ui.search.SelectionModel;

import im.yixin.text.TextQuery;

public class FollowerInfoAdapter extends QueryListAdapter<TeamSessionItem> {

    /**
     * Shared by every instance: the first function gives an item's selection key (its id), the
     * second its display entry (avatar and name), and both return null for a null item.
     */
    private static final SelectionBinder<TeamSessionItem> binder = new SelectionBinder<>(
            new Function<TeamSessionItem, String>() {
                @Override
                public String apply(TeamSessionItem teamSessionItem) {
                    return teamSessionItem != null ? teamSessionItem.getId() : null;
                }
            },
            new Function<TeamSessionItem, SelectionModel.SelectionEntry>() {
                @Override
                public SelectionModel.SelectionEntry apply(TeamSessionItem teamSessionItem) {
                    return teamSessionItem != null ?
                            new SelectionModel.SelectionEntry(teamSessionItem.getAvatar(),
                                    teamSessionItem.getName()) : null;
                }
            }
    );

    /**
     * The same instance that is passed to the base class as the only footer part, kept here so its
     * count can be changed later.
     */
    private final LoadMoreAdapter loadMoreAdapter;

    /**
     * singleSelect must be non-null, because it is observed here and queried on every create and
     * bind; multiSelect may be null. A null requestData means no search part is added.
     */
    public FollowerInfoAdapter(LifecycleOwner owner, FollowerInfoViewModel viewModel, MutableLiveData<Void> requestData,
                               SelectionModel singleSelect, SelectionModel multiSelect) {
        this(
                createHolderGroup(owner, viewModel, singleSelect, multiSelect),
                requestData != null ? new AdapterPart[]{SearchAdapter.create(requestData)} : null,
                new LoadMoreAdapter()
        );
        // This has to come after this(...), since the observer calls notifyDataSetChanged on the
        // finished adapter. Any selection change, whether from these rows or from elsewhere,
        // redraws every row so its can-select and selected flags are read again. It stops when the
        // owner's lifecycle ends.
        singleSelect.getSelectedChanged().observe(owner, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                notifyDataSetChanged();
            }
        });
    }

    private FollowerInfoAdapter(QueryHybridAdapter<TeamSessionItem> holderGroup,
                                AdapterPart[] headers,
                                LoadMoreAdapter footer) {
        super(holderGroup, headers, new AdapterPart[]{footer});
        this.loadMoreAdapter = footer;
    }

    /**
     * Hands the count to the footer unchanged and then redraws the list so the footer shows it.
     */
    public final void select(int count) {
        if (loadMoreAdapter != null) {
            loadMoreAdapter.setCount(count);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        if (loadMoreAdapter != null) {
            // Resets the footer count before the base clear, so an emptied list does not show the
            // old count.
            loadMoreAdapter.setCount(0);
        }
        super.clear();
    }

    /**
     * Both createViewHolder and bindViewHolder read isMultiSelect() each time they run. The cast
     * in bindViewHolder only holds if the mode has not changed since the holder was created.
     */
    private static QueryHybridAdapter<TeamSessionItem> createHolderGroup(
            final LifecycleOwner owner, final FollowerInfoViewModel viewModel,
            final SelectionModel singleSelect, SelectionModel multiSelect) {
        return new QueryHybridAdapter<TeamSessionItem>(
                createClickListener(singleSelect, multiSelect)
        ) {
            @Override
            protected BaseViewHolder2 createViewHolder(ViewGroup parent) {
                if (singleSelect.isMultiSelect()) {
                    return new FollowerInfoPickViewHolder(parent, owner, viewModel);
                } else {
                    return new FollowerInfoViewHolder(parent, owner, viewModel);
                }
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2 holder, int position, TeamSessionItem item, TextQuery query) {
                // In pick mode, canSelect and isSelected are worked out against singleSelect only;
                // multiSelect plays no part in binding.
                if (singleSelect.isMultiSelect()) {
                    ((FollowerInfoPickViewHolder) holder).bindInfo(item, query, binder.canSelect(singleSelect, item), binder.isSelected(singleSelect, item));
                } else {
                    ((FollowerInfoViewHolder) holder).bindItemWithQuery(item, query);
                }
            }
        };
    }

    /**
     * Objects that are not TeamSessionItem are ignored. A click selects into singleSelect first
     * and then into multiSelect when it exists. Long clicks return false, so they are not
     * consumed.
     */
    private static ItemClickListener2 createClickListener(final SelectionModel singleSelect, final SelectionModel multiSelect) {
        return new ItemClickListener2() {
            @Override
            public void onClick(View v, int position, Object item) {
                if (item instanceof TeamSessionItem) {
                    TeamSessionItem teamSessionItem = (TeamSessionItem) item;
                    binder.select(singleSelect, teamSessionItem);
                    if (multiSelect != null) {
                        binder.select(multiSelect, teamSessionItem);
                    }
                }
            }

            @Override
            public boolean onLongClick(View v, int position, Object item) {
                return false;
            }
        };
    }
}
