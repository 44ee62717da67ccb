/*
 * Provides the list row for GameListBottom entries in a delegate-based RecyclerView adapter.
 * accepts claims a position when its item is a GameListBottom, and onCreateViewHolder inflates the
 * bottom layout into a BottomViewHolder. onBindViewHolder then runs for that holder. The row reads
 * nothing from the item, so binding only checks its arguments.
 */
package com.netease.game.ui.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.view.adapter.ItemDelegate;
import com.netease.game.ui.detail.model.GameListBottom;
import com.netease.nnfeedsui.R;

import java.util.List;

public final class BottomItemDelegate extends ItemDelegate<List<? extends Object>> {
    private final Context context;

    public BottomItemDelegate(Context context2, int viewType, RecyclerView.Adapter<?> adapter) {
        super(viewType, adapter);
        // Kotlin's Intrinsics checks throw on a null argument, so a null context or adapter fails
        // here at construction rather than at first use.
        Intrinsics.checkParameterIsNotNull(context2, "context");
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        context = context2;
    }

    @Override
    public boolean accepts(List<? extends Object> items, int position) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        // items.get(position) is read directly, so position must lie inside the list; a null
        // element fails the instanceof test and yields false.
        return items.get(position) instanceof GameListBottom;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Inflating with attachToRoot set to false applies the parent's layout params but leaves
        // attaching the view to RecyclerView.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gc_item_invest_list_bottom, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "LayoutInflater.from(pare\u2026st_bottom, parent, false)");
        return new BottomViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(List<? extends Object> items, int position, RecyclerView.ViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(holder, "holder");
    }

    public final class BottomViewHolder extends RecyclerView.ViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
