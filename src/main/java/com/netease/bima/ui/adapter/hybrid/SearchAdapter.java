/*
 * Shows one search-box row at position 0 at all times. A click first posts to clearTrigger when
 * one was given. With search text and a CommonSearchView as the clicked view, it submits the
 * search and forwards to the listener. Without search text, it forwards straight to the listener.
 * customFocusable is passed to each holder, which applies it to the search view, and the holder
 * binds the search text LiveData only when it is not null.
 */
package com.netease.bima.ui.adapter.hybrid;

import android.arch.lifecycle.MutableLiveData;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.hybrid.AdapterPart;
import com.netease.bima.appkit.ui.widget.CommonSearchView;

import im.yixin.aacex.ui.binding.SearchViewBinding;

/**
 * 搜索框
 * <p>
 */
public class SearchAdapter extends AdapterPart<MutableLiveData<String>> {

    /**
     * No listener and focusable true, so a click only posts to clearTrigger.
     */
    public static SearchAdapter create(MutableLiveData<Void> clearTrigger) {
        return new SearchAdapter(null, clearTrigger, null, true);
    }

    /**
     * The listener is called after clearing, since these create overloads pass no search
     * text.
     */
    public static SearchAdapter create(MutableLiveData<Void> clearTrigger, ItemClickListener2 clickListener) {
        return new SearchAdapter(null, clearTrigger, clickListener, true);
    }

    /**
     * customFocusable is handed to CommonSearchView.setCustomFocusable when the holder finds its
     * views.
     */
    public static SearchAdapter create(MutableLiveData<Void> clearTrigger, ItemClickListener2 clickListener, boolean customFocusable) {
        return new SearchAdapter(null, clearTrigger, clickListener, customFocusable);
    }

    /**
     * No clear trigger here. A click on a CommonSearchView submits the search and then calls the
     * listener.
     */
    public static SearchAdapter createForText(MutableLiveData<String> searchText, ItemClickListener2 listener) {
        return new SearchAdapter(searchText, null, listener, true);
    }

    private SearchAdapter(final MutableLiveData<String> searchText, final MutableLiveData<Void> clearTrigger, final ItemClickListener2 listener, boolean customFocusable) {
        super(new ItemClickListener2() {
            @Override
            public void onClick(View v, int position, Object data) {
                if (clearTrigger != null) {
                    clearTrigger.postValue(null);
                }
                // Submitting and forwarding need both search text and a CommonSearchView as the
                // clicked view. Without search text, the click goes on to the listener after clearing.
                if (searchText != null && v instanceof CommonSearchView) {
                    CommonSearchView searchView = (CommonSearchView) v;
                    searchView.submitSearch();
                    if (listener != null) {
                        listener.onClick(v, position, data);
                    }
                } else if (searchText == null && listener != null) {
                    listener.onClick(v, position, data);
                }
            }

            @Override
            public boolean onLongClick(View v, int position, Object data) {
                return false;
            }
        });
        this.searchText = searchText;
        this.clearTrigger = clearTrigger;
        this.customFocusable = customFocusable;
    }

    private final MutableLiveData<String> searchText;
    private final MutableLiveData<Void> clearTrigger;
    /**
     * Stored so each new holder gets the same focus setting.
     */
    private final boolean customFocusable;


    @Override
    public BaseViewHolder2<MutableLiveData<String>> createViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new SearchViewHolder(parent, customFocusable);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is real. Type -1 elsewhere makes createViewHolder return null.
        return position == 0 ? 0 : -1;
    }

    @Override
    public MutableLiveData<String> getItem(int position) {
        // The LiveData reaches the holder only through bindViewHolder, never through getItem.
        return null;
    }

    @Override
    public int getItemCount() {
        // Always one row, whether or not search text was given.
        return 1;
    }

    @Override
    public void bindViewHolder(BaseViewHolder2 holder, int position) {
        if (position == 0) {
            // In the create overloads searchText is null, and the holder then skips the binding.
            bindItem(holder, searchText);
        }
    }

    private static final class SearchViewHolder extends BaseViewHolder2<MutableLiveData<String>> {

        public SearchViewHolder(ViewGroup parent, boolean focusable) {
            this(parent, R.layout.item_search, focusable);
        }

        public SearchViewHolder(ViewGroup parent, int layoutId, boolean focusable) {
            super(parent, layoutId);
            this.focusable = focusable;
        }

        private CommonSearchView searchView;
        private boolean focusable;

        @Override
        public void findViews() {
            searchView = itemView.findViewById(R.id.search);
            // The layout must contain a CommonSearchView with id search. The focus setting is
            // applied once when the views are found.
            searchView.setCustomFocusable(focusable);
        }

        @Override
        protected void onBindViewHolder(MutableLiveData<String> searchText) {
            bindSearchText(searchText);
        }

        protected void bindSearchText(MutableLiveData<String> searchText) {
            // Without a LiveData the search view keeps its own state and is not bound.
            if (searchText != null) {
                SearchViewBinding.bind(searchView, searchText);
            }
        }
    }
}
