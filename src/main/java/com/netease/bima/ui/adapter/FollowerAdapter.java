/*
 * Lists TeamSessionItem rows with an optional search header and a LoadMoreAdapter footer.
 * setSelectedIndex writes its value into that footer as a count, and onReset sets it back to 0.
 * Any emission from the view model's follow-change LiveData redraws the whole list, for as long as
 * the owner's lifecycle allows.
 */
package com.netease.bima.ui.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.HybridAdapter;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.TeamSessionItem;
import com.netease.bima.core.viewmodel.FollowerInfoViewModel;
import com.netease.bima.ui.adapter.holder.FollowerInfoViewHolder;
import com.netease.bima.ui.adapter.hybrid.LoadMoreAdapter;
import com.netease.bima.ui.adapter.hybrid.SearchAdapter;
import com.netease.bima.ui.adapter.list.QueryListAdapter;

import im.yixin.text.TextQuery;

public class FollowerAdapter extends QueryListAdapter<TeamSessionItem> {

    /**
     * The same LoadMoreAdapter placed in the footer array, kept so setSelectedIndex and onReset
     * can change its count.
     */
    private final LoadMoreAdapter selectionHolder;

    public FollowerAdapter(LifecycleOwner owner, FollowerInfoViewModel viewModel, MutableLiveData<Void> filterQuery, ItemClickListener2 callback) {
        // Goes through the private constructor so one new LoadMoreAdapter can be both passed to
        // super and kept in a field, which one super(...) call cannot do. The search part is added
        // only when filterQuery is non-null; otherwise the header array is empty.
        this(createDelegate(owner, viewModel, callback),
                filterQuery != null ? new HybridAdapter.AdapterPart[]{SearchAdapter.create(filterQuery, callback)} : new HybridAdapter.AdapterPart[]{},
                new LoadMoreAdapter()
        );
        // Each emission calls notifyDataSetChanged; the observer is tied to owner, so it stops
        // when owner is destroyed.
        viewModel.observeFollowChanges().observe(owner, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void o) {
                refresh(o);
            }

            public void refresh(@Nullable Void o) {
                notifyDataSetChanged();
            }
        });
    }

    private FollowerAdapter(QueryHybridAdapter<TeamSessionItem> delegate, HybridAdapter.AdapterPart[] header, LoadMoreAdapter footer) {
        // The footer is wrapped as the only footer part.
        super(delegate, header, new HybridAdapter.AdapterPart[]{footer});
        selectionHolder = footer;
    }

    /**
     * The footer count takes the given value: setSelectedIndex(5) sets it to 5 and then redraws
     * the list.
     */
    public final void setSelectedIndex(int index) {
        if (selectionHolder != null) {
            selectionHolder.setCount(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onReset() {
        // The footer count is zeroed before the base reset runs.
        if (selectionHolder != null) {
            selectionHolder.setCount(0);
        }
        super.onReset();
    }


    /**
     * Static so the public constructor can build it in its this(...) call.
     */
    private static QueryHybridAdapter<TeamSessionItem> createDelegate(final LifecycleOwner owner,
                                                                      final FollowerInfoViewModel viewModel,
                                                                      ItemClickListener2 callback) {
        return new QueryHybridAdapter<TeamSessionItem>(callback) {
            @Override
            protected BaseViewHolder2<TeamSessionItem> createViewHolder(ViewGroup parent) {
                return new FollowerInfoViewHolder(parent, owner, viewModel);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<TeamSessionItem> holder, int position,
                                          TeamSessionItem item, TextQuery filter) {
                holder.bindItem(item);
            }
        };
    }

}
