/*
 * Shows Session entries in sections below a text-search part, with a search-style empty state. The
 * delegate formats section headers, giving the "*" key its own localized label, and binds each row
 * through AddrBookInfoActViewHolder together with the active filter query. The friend and invite
 * view models and the lifecycle owner are handed to every row holder.
 */
package com.netease.bima.ui.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.HybridAdapter;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.Session;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.ui.adapter.holder.AddrBookInfoActViewHolder;
import com.netease.bima.ui.adapter.hybrid.EmptyHybrid;
import com.netease.bima.ui.adapter.hybrid.SearchAdapter;
import com.netease.bima.ui.adapter.list.EmptyStateListAdapter;
import com.netease.bima.ui.adapter.list.SectionedQueryAdapter;
import com.netease.bima.ui.viewmodel.InviteViewModel;

import im.yixin.text.TextQuery;

public class AddrBookAdapter extends EmptyStateListAdapter<Session> {

    /**
     * Header parts hold a single search part built from filterQuery and the click callback. The
     * footer is null, and EmptyHybrid.createSearch supplies the empty state.
     */
    public AddrBookAdapter(Context context, LifecycleOwner owner, FriendBizViewModel viewModel, InviteViewModel inviteViewModel, MutableLiveData<String> filterQuery, ItemClickListener2 callback) {
        super(createDelegate(context, owner, viewModel, inviteViewModel, callback),
                new HybridAdapter.AdapterPart[]{
                        SearchAdapter.createForText(filterQuery, callback)
                },
                null,
                EmptyHybrid.createSearch()
        );
    }

    /**
     * Static because it runs inside the super(...) argument list, where Java allows no use of the
     * instance yet. The parameters are final so the anonymous delegate can capture them.
     */
    private static SectionedQueryAdapter.SectionedHybridAdapter<Session> createDelegate(final Context context, final LifecycleOwner owner, final FriendBizViewModel viewModel, final InviteViewModel inviteViewModel, ItemClickListener2 callback) {
        return new SectionedQueryAdapter.SectionedHybridAdapter<Session>(callback) {

            @Override
            protected String formatHeader(String sort) {
                // The "*" sort key gets the addr_book_not_associate string; every other key keeps
                // the base class formatting.
                if ("*".equals(sort)) {
                    return context.getString(R.string.addr_book_not_associate);
                } else {
                    return super.formatHeader(sort);
                }
            }

            @Override
            protected BaseViewHolder2<Session> createViewHolder(ViewGroup parent) {
                return new AddrBookInfoActViewHolder(parent, owner, viewModel, inviteViewModel);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<Session> holder, int position, Session item, TextQuery filter) {
                ((AddrBookInfoActViewHolder) holder).bindInfo(item, filter);
            }
        };
    }
}
