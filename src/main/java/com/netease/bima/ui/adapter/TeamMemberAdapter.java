/*
 * Shows team members in a sectioned, searchable list that works as a plain list or a multi-select
 * picker, chosen by isMultiSelect. The three-argument public constructor builds the browsing form,
 * with a search header and an empty-contacts state in the header slot. The other public
 * constructor builds the search form, with a search empty state in the footer slot, and mirrors
 * each tap into a second selection model. The private constructor redraws every row whenever the
 * selection model reports a change during the owner's lifecycle. The shared static binder decides
 * member identity, whether a member can be picked, and what entry is stored.
 */
package com.netease.bima.ui.adapter;

import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.AdapterParts;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.MemberItem;
import com.netease.bima.ui.adapter.holder.TeamMemberInfoPickViewHolder;
import com.netease.bima.ui.adapter.holder.TeamMemberViewHolder;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;
import com.netease.bima.ui.adapter.hybrid.SearchAdapter;
import com.netease.bima.ui.adapter.list.EmptyStateListAdapter;
import com.netease.bima.ui.adapter.list.SectionedQueryAdapter;
import com.netease.bima.ui.search.SelectionBinder;
import com.netease.bima.ui.search.SelectionModel;

import im.yixin.text.TextQuery;

public class TeamMemberAdapter extends EmptyStateListAdapter<MemberItem> {

    public TeamMemberAdapter(
            LifecycleOwner owner,
            MutableLiveData<Void> clicks,
            SelectionModel selectionModel) {
        // No second model here, so taps update selectionModel only.
        this(createViewHolderAdapter(owner, selectionModel, null),
                new AdapterParts.AdapterPart[] {
                        SearchAdapter.create(clicks),
                },
                EmptyHybrid.create(R.string.empty_contacts),
                null,
                owner,
                selectionModel);
    }

    public TeamMemberAdapter(
            LifecycleOwner owner,
            SelectionModel selectionModel,
            SelectionModel othersSelectionModel) {
        // Headers and the header slot are null; only the search empty state is given, in the
        // footer slot.
        this(createViewHolderAdapter(owner, selectionModel, othersSelectionModel),
                null, null,
                EmptyHybrid.createSearch(),
                owner,
                selectionModel);
        selectionModel.getSelectedChanged().observe(owner, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                TeamMemberAdapter.this.notifyDataSetChanged();
            }
        });
    }

    private TeamMemberAdapter(
            SectionedQueryAdapter.SectionedHybridAdapter<MemberItem> adapter,
            AdapterParts.AdapterPart[] headers,
            EmptyHybrid header,
            EmptyHybrid footer,
            LifecycleOwner owner,
            SelectionModel selectionModel) {
        super(adapter, headers, header, footer);
        // Observing with owner stops the redraws once that lifecycle ends. selectionModel must be
        // non-null.
        selectionModel.getSelectedChanged().observe(owner, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                TeamMemberAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * The click listener is built once per adapter, closing over both models, and given to the row
     * adapter.
     */
    private static SectionedQueryAdapter.SectionedHybridAdapter<MemberItem> createViewHolderAdapter(
            final LifecycleOwner owner,
            final SelectionModel selectionModel,
            final SelectionModel othersSelectionModel) {
        return new SectionedQueryAdapter.SectionedHybridAdapter<MemberItem>(createClickListener(selectionModel, othersSelectionModel)) {
            @Override
            protected BaseViewHolder2 createViewHolder(ViewGroup parent) {
                // Unlike the contact adapters, member holders get only the parent and owner.
                // bindViewHolder casts on the same flag, so the mode must not change while holders
                // of the other type are bound.
                return selectionModel.isMultiSelect()
                        ? new TeamMemberInfoPickViewHolder(parent, owner)
                        : new TeamMemberViewHolder(parent, owner);
            }

            @Override
            protected void bindViewHolder(
                    BaseViewHolder2 viewHolder,
                    int position,
                    MemberItem item,
                    TextQuery query) {
                // Pick state is recomputed by member id on each bind, so a full redraw refreshes
                // it; picker rows use bindPickState.
                if (selectionModel.isMultiSelect()) {
                    ((TeamMemberInfoPickViewHolder) viewHolder).bindPickState(
                            item,
                            query,
                            sameItemCallback.canSelect(selectionModel, item),
                            sameItemCallback.isSelected(selectionModel, item));
                } else {
                    ((TeamMemberViewHolder) viewHolder).bindWithQuery(item, query);
                }
            }
        };
    }

    /**
     * A static binder shared by all instances. getId() is the selection identity, and getAvatar()
     * and getName() make up the stored entry. A null member maps to null.
     */
    private static final SelectionBinder<MemberItem> sameItemCallback = new SelectionBinder<>(
            new Function<MemberItem, String>() {
                @Override
                public String apply(MemberItem input) {
                    return input != null ? input.getId() : null;
                }
            },
            new Function<MemberItem, SelectionModel.SelectionEntry>() {
                @Override
                public SelectionModel.SelectionEntry apply(MemberItem memberItem) {
                    return memberItem != null ? new SelectionModel.SelectionEntry(memberItem.getAvatar(), memberItem.getName()) : null;
                }
            });

    private static ItemClickListener2 createClickListener(
            final SelectionModel selectionModel,
            final SelectionModel othersSelectionModel) {
        return new ItemClickListener2() {
            @Override
            public void onClick(View view, int pos, Object item) {
                // Taps on anything other than a MemberItem are ignored.
                if (item instanceof MemberItem) {
                    MemberItem contactEntry = (MemberItem)item;
                    sameItemCallback.select(selectionModel, contactEntry);
                    if (othersSelectionModel != null) {
                        // Only the search form passes a second model, so there each tap updates
                        // both.
                        sameItemCallback.select(othersSelectionModel, contactEntry);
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
}
