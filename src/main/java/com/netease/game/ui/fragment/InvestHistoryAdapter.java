/*
 * Binds paged investment history entries to InvestHistoryViewHolder rows. A static diff callback
 * lets PagedListAdapter work out list changes whenever the fragment submits a new PagedList.
 */
package com.netease.game.ui.fragment;

import android.arch.paging.PagedListAdapter;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.view.ViewGroup;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.game.ui.adapter.InvestHistoryViewHolder;

final class InvestHistoryAdapter extends PagedListAdapter<GCGameInvestHistory, InvestHistoryViewHolder> {
    // Items match by invest id; contents match by equality
    private static final DiffUtil.ItemCallback<GCGameInvestHistory> diffCallback = (DiffUtil.ItemCallback) (new DiffUtil.ItemCallback<GCGameInvestHistory>() {
        @Override
        public boolean areItemsTheSame(GCGameInvestHistory oldItem, GCGameInvestHistory newItem) {
            // Null-safe id comparison: two null items, or two items whose ids are both null, count
            // as the same item.
            return Intrinsics.areEqual(oldItem != null ? oldItem.getGameInvestId() : null, newItem != null ? newItem.getGameInvestId() : null);
        }

        @Override
        public boolean areContentsTheSame(GCGameInvestHistory oldItem, GCGameInvestHistory newItem) {
            // A true result lets the row keep its current binding, and false makes
            // onBindViewHolder run for it again.
            return Intrinsics.areEqual(oldItem, newItem);
        }
    });
    public static final InvestHistoryAdapter.Companion companion = new InvestHistoryAdapter.Companion((DefaultConstructorMarker) null);

    public InvestHistoryAdapter() {
        super(diffCallback);
    }

    @Override
    public InvestHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Only one row kind exists, so viewType is ignored.
        return new InvestHistoryViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull InvestHistoryViewHolder holder, int position) {
        // getItem can return null for a placeholder whose page has not loaded yet, and that null
        // is passed to bind as is.
        holder.bind(this.getItem(position));
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
