/*
 * Provides the spacer row for GameSpace entries in a delegate-based RecyclerView adapter. accepts
 * matches a position whose item is a GameSpace, and onCreateViewHolder inflates the spacer layout
 * into a SpaceViewHolder. Binding reads nothing from the item, so every spacer shows the inflated
 * layout as it stands, whatever its dp value.
 */
package com.netease.game.ui.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.view.adapter.ItemDelegate;
import com.netease.game.ui.detail.model.GameSpace;
import com.netease.nnfeedsui.R;

import java.util.List;

public final class SpaceItemDelegate extends ItemDelegate<List<? extends Object>> {
    private final Context context;

    public SpaceItemDelegate(Context context2, int viewType, RecyclerView.Adapter<?> adapter) {
        super(viewType, adapter);
        // Both checks throw on null, so a delegate is never built without a context and an
        // adapter.
        Intrinsics.checkParameterIsNotNull(context2, "context");
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        context = context2;
    }

    @Override
    public boolean accepts(List<? extends Object> items, int position) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        // Matching is by runtime type alone: a null element gives false, and an index outside the
        // list makes get throw.
        return items.get(position) instanceof GameSpace;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView must add the row itself; passing parent still
        // lets the layout's size attributes resolve.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gc_item_game_detail_space, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "LayoutInflater.from(pare\u2026ail_space, parent, false)");
        return new SpaceViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(List<? extends Object> items, int position, RecyclerView.ViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(holder, "holder");
    }

    public final class SpaceViewHolder extends RecyclerView.ViewHolder {
        public SpaceViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }
    }
}
