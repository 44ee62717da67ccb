/*
 * Provides the search row of a list. The constructor inflates the row, attaches the shared focus
 * tracker to its search view and forwards each text change to a QueryListener. The listener has no
 * value until setListener is called, and getListener throws while it is unset, so the owner must
 * set it before the user can type.
 */
package com.netease.nnfeedsui.module.official.holder;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.nnfeedsui.R;

public final class SearchViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null until setListener runs. Read it through getListener, which rejects the unset state.
     */
    public QueryListener listener;

    // Checks the parent and inflates the item view before the superclass constructor runs.
    private static View inflateSearchItem(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return LayoutInflater.from(view.getContext()).inflate(R.layout.nn_item_official_search, (ViewGroup) view, false);
    }

    public SearchViewHolder(View view) {
        super(inflateSearchItem(view));
        Intrinsics.checkExpressionValueIsNotNull((Object) this.itemView, "itemView");
        CommonSearchView searchView = (CommonSearchView) this.itemView.findViewById(R.id.search_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) searchView, "itemView.search_view");
        searchView.setOnFocusChangeListener(FocusChangeListener.instance);
        Intrinsics.checkExpressionValueIsNotNull((Object) this.itemView, "itemView");
        ((CommonSearchView) this.itemView.findViewById(R.id.search_view)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks a submit as handled, so the search view skips its own
                // submit action. Only text changes reach the listener.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return SearchViewHolder.this.getListener() != null ? SearchViewHolder.this.getListener().onQueryChange(newText) : true;
            }
        });
    }

    public final QueryListener getListener() {
        QueryListener queryListener = this.listener;
        if (queryListener == null) {
            // Throws Kotlin's uninitialized-property exception, so reading the listener before it
            // is set fails at once instead of yielding null.
            Intrinsics.throwUninitializedPropertyAccessException("listener");
        }
        return queryListener;
    }

    public final void setListener(QueryListener queryListener) {
        Intrinsics.checkParameterIsNotNull(queryListener, "<set-?>");
        this.listener = queryListener;
    }
}
