/*
 * Builds a searchable, paged list of ItemBase rows that works either as a plain list or as a
 * multi-select picker, chosen by the SelectionModel's isMultiSelect. The public constructor joins
 * a QueryHybridAdapter for the rows, a search header only when a clicks LiveData is given, and a
 * LoadMoreAdapter footer. It then redraws the list on each selection change. Row taps go through
 * the shared static binder into the primary selection model and, if given, a second one.
 * updateSelection and clear drive the footer's count, and clear puts it back to zero before the
 * base clear runs.
 */
package com.netease.bima.ui.adapter;

import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.AdapterParts;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.ItemBase;
import com.netease.bima.core.viewmodel.FollowingInfoViewModel;
import com.netease.bima.ui.adapter.holder.FollowingInfoPickViewHolder;
import com.netease.bima.ui.adapter.holder.FollowingInfoViewHolder;
import com.netease.bima.ui.adapter.hybrid.LoadMoreAdapter;
import com.netease.bima.ui.adapter.hybrid.SearchAdapter;
import com.netease.bima.ui.adapter.list.QueryListAdapter;
import com.netease.bima.ui.search.SelectionBinder;
import com.netease.bima.ui.search.SelectionModel;

import im.yixin.text.TextQuery;

public class FollowingInfoAdapter extends QueryListAdapter<ItemBase> {

    public FollowingInfoAdapter(
            LifecycleOwner owner,
            FollowingInfoViewModel viewModel,
            MutableLiveData<Void> clicks,
            SelectionModel selectionModel,
            SelectionModel othersSelectionModel) {
        // Passing null for clicks leaves out the search header entirely, while the LoadMoreAdapter
        // is always the single footer.
        this(createViewHolderAdapter(owner, viewModel, selectionModel, othersSelectionModel),
                clicks != null ? new AdapterParts.AdapterPart[] { SearchAdapter.create(clicks) } : null,
                new LoadMoreAdapter());
        // Observing with owner ties the redraw to that lifecycle. Any change, in either mode,
        // rebinds every row so picker marks follow the model. selectionModel must be non-null.
        selectionModel.getSelectedChanged().observe(owner, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                FollowingInfoAdapter.this.notifyDataSetChanged();
            }
        });
    }

    private FollowingInfoAdapter(
            QueryHybridAdapter<ItemBase> adapter,
            AdapterParts.AdapterPart[] headers,
            LoadMoreAdapter loadMore) {
        super(adapter, headers, new AdapterParts.AdapterPart[] { loadMore });
        // The same LoadMoreAdapter passed as the footer is kept, so updateSelection and clear
        // change the part that is actually in the list.
        this.hybrid = loadMore;
    }

    public final void updateSelection(int selection) {
        if (hybrid != null) {
            // Passes the value straight to the footer, then redraws every row, not just the
            // footer.
            hybrid.setCount(selection);
            notifyDataSetChanged();
        }
    }

    @Override
    public void clear() {
        if (hybrid != null) {
            // Reset before super.clear so the footer does not keep a count from the cleared data.
            hybrid.setCount(0);
        }
        super.clear();
    }

    private static QueryHybridAdapter<ItemBase> createViewHolderAdapter(
            final LifecycleOwner owner,
            final FollowingInfoViewModel viewModel,
            final SelectionModel selectionModel,
            final SelectionModel othersSelectionModel) {
        return new QueryHybridAdapter<ItemBase>(createClickListener(selectionModel, othersSelectionModel)) {
            @Override
            protected BaseViewHolder2 createViewHolder(ViewGroup parent) {
                // bindViewHolder casts on the same flag, so the mode must stay the same while
                // holders created under the other mode are still bound.
                return selectionModel.isMultiSelect()
                        ? new FollowingInfoPickViewHolder(parent, owner, viewModel)
                        : new FollowingInfoViewHolder(parent, owner, viewModel);
            }

            @Override
            protected void bindViewHolder(
                    BaseViewHolder2 viewHolder,
                    int position,
                    ItemBase item,
                    TextQuery query) {
                // canSelect and isSelected are recomputed on each bind, by item id through the
                // shared binder, so a full redraw is enough to refresh the pick state.
                if (selectionModel.isMultiSelect()) {
                    ((FollowingInfoPickViewHolder) viewHolder).bindPickItem(
                            item,
                            query,
                            sameItemCallback.canSelect(selectionModel, item),
                            sameItemCallback.isSelected(selectionModel, item));
                } else {
                    ((FollowingInfoViewHolder) viewHolder).bindItemWithQuery(item, query);
                }
            }
        };
    }

    /**
     * Shared by every instance. getId() is the identity used for canSelect/isSelected, and
     * getAvatar() and getName() form the stored entry. A null item maps to null in both functions.
     */
    private static final SelectionBinder<ItemBase> sameItemCallback = new SelectionBinder<>(
            new Function<ItemBase, String>() {
                @Override
                public String apply(ItemBase input) {
                    return input != null ? input.getId() : null;
                }
            },
            new Function<ItemBase, SelectionModel.SelectionEntry>() {
                @Override
                public SelectionModel.SelectionEntry apply(ItemBase input) {
                    return input != null ? new SelectionModel.SelectionEntry(input.getAvatar(), input.getName()) : null;
                }
            });

    private static ItemClickListener2 createClickListener(
            final SelectionModel selectionModel,
            final SelectionModel othersSelectionModel) {
        return new ItemClickListener2() {
            @Override
            public void onClick(View view, int pos, Object item) {
                // Taps on anything that is not an ItemBase do nothing.
                if (item instanceof ItemBase) {
                    ItemBase contactEntry = (ItemBase)item;
                    sameItemCallback.select(selectionModel, contactEntry);
                    if (othersSelectionModel != null) {
                        // The same item goes through the binder a second time so the other model
                        // records this tap as well.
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

    private final LoadMoreAdapter hybrid;
}
