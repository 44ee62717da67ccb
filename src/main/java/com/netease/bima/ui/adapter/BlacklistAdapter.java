/*
 * Lists ContactRecord entries through a query list whose delegate builds a BlacklistViewHolder for
 * each row. Every holder shares the given lifecycle owner and BlacklistViewModel, and there are no
 * header or footer parts.
 */
package com.netease.bima.ui.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.view.ViewGroup;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.ContactRecord;
import com.netease.bima.core.viewmodel.BlacklistViewModel;
import com.netease.bima.ui.adapter.holder.BlacklistViewHolder;
import com.netease.bima.ui.adapter.list.QueryListAdapter;

import im.yixin.text.TextQuery;

public class BlacklistAdapter extends QueryListAdapter<ContactRecord> {

    public BlacklistAdapter(LifecycleOwner owner, BlacklistViewModel viewModel, ItemClickListener2 callback) {
        // The delegate is built statically because super(...) must come first; both part arrays
        // are null.
        super(createDelegate(owner, viewModel, callback), null, null);
    }

    private static QueryHybridAdapter<ContactRecord> createDelegate(final LifecycleOwner owner, final BlacklistViewModel viewModel, ItemClickListener2 callback) {
        return new QueryHybridAdapter<ContactRecord>(callback) {
            @Override
            protected BaseViewHolder2<ContactRecord> createViewHolder(ViewGroup parent) {
                return new BlacklistViewHolder(parent, owner, viewModel);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<ContactRecord> holder, int position, ContactRecord item, TextQuery filter) {
                holder.bindItem(item);
            }
        };
    }
}
