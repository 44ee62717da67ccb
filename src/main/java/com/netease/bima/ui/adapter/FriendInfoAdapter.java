/*
 * Shows contacts in a sectioned, searchable list that works as a plain list or a multi-select
 * picker, chosen by isMultiSelect. The first public constructor builds the browsing form: search
 * and feature-navigation headers, plus an empty state in the header slot built from the
 * index-triple count. The second builds the search form: no headers, a search empty state in the
 * footer slot, and taps mirrored into a second selection model. Both reach the private
 * constructor, which redraws every row on each selection change. The shared static binder decides
 * identity, whether an item can be picked, and what entry is stored.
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
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.viewmodel.UserInfoViewModel;
import com.netease.bima.ui.adapter.holder.FriendInfoPickViewHolder;
import com.netease.bima.ui.adapter.holder.UserInfoViewHolder;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;
import com.netease.bima.ui.adapter.hybrid.FeatureNaviAdapter;
import com.netease.bima.ui.adapter.hybrid.SearchAdapter;
import com.netease.bima.ui.adapter.list.EmptyStateListAdapter;
import com.netease.bima.ui.adapter.list.SectionedQueryAdapter;
import com.netease.bima.ui.search.IndexTriple;
import com.netease.bima.ui.search.SelectionBinder;
import com.netease.bima.ui.search.SelectionModel;

import im.yixin.text.TextQuery;

public class FriendInfoAdapter extends EmptyStateListAdapter<ContactItem> {

    public FriendInfoAdapter(
            LifecycleOwner owner,
            UserInfoViewModel viewModel,
            MutableLiveData<Void> clicks,
            IndexTriple[] indexTriples,
            MutableLiveData<Integer> indexClicks,
            SelectionModel selectionModel) {
        // No second selection model here, so taps update selectionModel only. A null indexTriples
        // array passes a count of 0 to the empty state rather than failing.
        this(createViewHolderAdapter(owner, viewModel, selectionModel, null),
                new AdapterParts.AdapterPart[] {
                        SearchAdapter.create(clicks),
                        new FeatureNaviAdapter(indexTriples, indexClicks)
                },
                EmptyHybrid.createForCount(indexTriples != null ? indexTriples.length : 0, R.string.empty_contacts),
                null,
                owner,
                selectionModel);
    }

    public FriendInfoAdapter(
            LifecycleOwner owner,
            UserInfoViewModel viewModel,
            SelectionModel selectionModel,
            SelectionModel othersSelectionModel) {
        // The empty state is passed in the footer slot and the header slot stays null, the reverse
        // of the first constructor.
        this(createViewHolderAdapter(owner, viewModel, selectionModel, othersSelectionModel),
                null, null,
                EmptyHybrid.createSearch(),
                owner,
                selectionModel);
    }

    private FriendInfoAdapter(
            SectionedQueryAdapter.SectionedHybridAdapter<ContactItem> adapter,
            AdapterParts.AdapterPart[] headers,
            EmptyHybrid header,
            EmptyHybrid footer,
            LifecycleOwner owner,
            SelectionModel selectionModel) {
        super(adapter, headers, header, footer);
        // Tied to owner's lifecycle, every selection change rebinds every row so the pick marks
        // follow the model. selectionModel must be non-null for both public constructors.
        selectionModel.getSelectedChanged().observe(owner, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                FriendInfoAdapter.this.notifyDataSetChanged();
            }
        });
    }

    private static SectionedQueryAdapter.SectionedHybridAdapter<ContactItem> createViewHolderAdapter(
            final LifecycleOwner owner,
            final UserInfoViewModel viewModel,
            final SelectionModel selectionModel,
            final SelectionModel othersSelectionModel) {
        return new SectionedQueryAdapter.SectionedHybridAdapter<ContactItem>(createClickListener(selectionModel, othersSelectionModel)) {
            @Override
            protected BaseViewHolder2 createViewHolder(ViewGroup parent) {
                // The holder type follows the current mode, and bindViewHolder casts on the same
                // flag, so the mode must not change while holders of the other type are bound.
                return selectionModel.isMultiSelect()
                        ? new FriendInfoPickViewHolder(parent, owner, viewModel)
                        : new UserInfoViewHolder(parent, owner, viewModel);
            }

            @Override
            protected void bindViewHolder(
                    BaseViewHolder2 viewHolder,
                    int position,
                    ContactItem item,
                    TextQuery query) {
                // Selectability and selection are looked up by contact id on each bind, so a full
                // redraw refreshes them.
                if (selectionModel.isMultiSelect()) {
                    ((FriendInfoPickViewHolder) viewHolder).bindPickItem(
                            item,
                            query,
                            sameItemCallback.canSelect(selectionModel, item),
                            sameItemCallback.isSelected(selectionModel, item));
                } else {
                    ((UserInfoViewHolder) viewHolder).bindWithQuery(item, query);
                }
            }
        };
    }

    /**
     * One static binder shared by all instances. getId() decides identity for canSelect and
     * isSelected, and the stored entry is built from getAvatar() and getName(). A null item yields
     * null.
     */
    private static final SelectionBinder<ContactItem> sameItemCallback = new SelectionBinder<>(
            new Function<ContactItem, String>() {
                @Override
                public String apply(ContactItem input) {
                    return input != null ? input.getId() : null;
                }
            },
            new Function<ContactItem, SelectionModel.SelectionEntry>() {
                @Override
                public SelectionModel.SelectionEntry apply(ContactItem contactItem) {
                    return contactItem != null ? new SelectionModel.SelectionEntry(contactItem.getAvatar(), contactItem.getName()) : null;
                }
            });

    private static ItemClickListener2 createClickListener(
            final SelectionModel selectionModel,
            final SelectionModel othersSelectionModel) {
        return new ItemClickListener2() {
            @Override
            public void onClick(View view, int pos, Object item) {
                // Taps on anything that is not a ContactItem are ignored.
                if (item instanceof ContactItem) {
                    ContactItem contactEntry = (ContactItem)item;
                    sameItemCallback.select(selectionModel, contactEntry);
                    if (othersSelectionModel != null) {
                        // Only the search form passes a second model, so there one tap updates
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
