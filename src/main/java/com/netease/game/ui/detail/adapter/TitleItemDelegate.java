/*
 * Provides title rows in a delegate-based RecyclerView adapter, claiming any position whose item
 * is a plain String. onCreateViewHolder inflates the title layout and wraps it in a
 * TitleViewHolder, which finds its TextView once, when it is created. onBindViewHolder receives
 * the list, the position and that holder, but only checks them for null.
 */
package com.netease.game.ui.detail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.view.adapter.ItemDelegate;
import com.netease.nnfeedsui.R;

import java.util.List;

public final class TitleItemDelegate extends ItemDelegate<List<? extends Object>> {
    private final Context context;

    public TitleItemDelegate(Context context2, int viewType, RecyclerView.Adapter<?> adapter) {
        super(viewType, adapter);
        // A null context or adapter makes these checks throw before the base class state is used.
        Intrinsics.checkParameterIsNotNull(context2, "context");
        Intrinsics.checkParameterIsNotNull(adapter, "adapter");
        context = context2;
    }

    @Override
    public boolean accepts(List<? extends Object> items, int position) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        // Any String in the list matches, whatever its text; for example, an empty string at
        // position 3 still returns true, while a null element returns false.
        return items.get(position) instanceof String;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // The row is inflated against parent without attaching, which is how RecyclerView expects
        // new item views.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.gc_item_game_detail_title, parent, false);
        Intrinsics.checkExpressionValueIsNotNull((Object) inflate, "LayoutInflater.from(pare\u2026ail_title, parent, false)");
        return new TitleViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(List<? extends Object> items, int position, RecyclerView.ViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(holder, "holder");
    }

    /**
     * Inner, not static, so each holder keeps a reference to the delegate that created it.
     */
    public final class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleTextView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // The lookup happens once per holder rather than on each bind; the check throws if the
            // layout lacks game_title_textview, and the cast requires that view to be a TextView.
            View findViewById = itemView.findViewById(R.id.game_title_textview);
            Intrinsics.checkExpressionValueIsNotNull((Object) findViewById, "itemView.findViewById(R.id.game_title_textview)");
            titleTextView = (TextView) findViewById;
        }
    }
}
