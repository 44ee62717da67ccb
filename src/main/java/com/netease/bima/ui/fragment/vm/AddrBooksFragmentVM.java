/*
 * Base fragment for an address book list that keeps a search keyword and shows either the whole
 * book or the matches for that keyword. onCreate reads the friend-association flag from the
 * arguments, and onViewCreated takes the view model and observes the keyword, the view model's
 * sync state and, only when the flag is set, the buddy repository's friend stream. Sync and friend
 * changes both go through reloadList, so a refresh keeps showing search results while a keyword is
 * set. Results reach subclasses through onContactsLoaded, whose second argument tells a search
 * result from a full load.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.ui.search.GroupedPersonList;
import com.netease.bima.ui.viewmodel.AddrBooksViewModel;

public class AddrBooksFragmentVM extends BMFragment {
    /**
     * Current search text; subclasses write it through getKeyword, and each new value starts a
     * search.
     */
    private final MutableLiveData<String> keyword = new MutableLiveData<>();

    /**
     * Passed to every load and search call on the view model; false when there are no arguments or
     * the key is absent.
     */
    protected boolean friendAssociated;

    private AddrBooksViewModel addrBooksViewModel;

    /**
     * Replaces the whole arguments bundle, so it must run before the fragment is added and before
     * onCreate reads the flag.
     */
    protected void putFriendAssociated(boolean friendAssociated) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("friendAssociated", friendAssociated);
        setArguments(bundle);
    }

    /**
     * Needs onViewCreated to have run first, because that is where the view model field is set.
     */
    protected final void reload() {
        addrBooksViewModel.refresh();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        friendAssociated = bundle != null && bundle.getBoolean("friendAssociated");
    }

    @Override
    public void onViewCreated(final @NonNull View view, final @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addrBooksViewModel = getViewModel(AddrBooksViewModel.class);

        // Every keyword value, even an empty one, goes straight to searchAddrBooks; only
        // reloadList falls back to a full load.
        keyword.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                onKeywordChanged(s);
            }

            protected void onKeywordChanged(@Nullable String s) {
                searchAddrBooks(s);
            }
        });

        addrBooksViewModel.getSyncState().observe(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                onSyncStateChanged(aVoid);
            }

            protected void onSyncStateChanged(@Nullable Void v) {
                reloadList();
            }
        });

        if(friendAssociated) {
            dispatchVisible().getBuddyRepository()
                    .observeFriends()
                    .observe(this, new Observer<Void>() {
                        @Override
                        public void onChanged(@Nullable Void aVoid) {
                            onSessionChanged(aVoid);
                        }

                        protected void onSessionChanged(@Nullable Void v) {
                            reloadList();
                        }
                    });
        }
    }

    private void reloadList() {
        String key = keyword.getValue();
        // Example: a keyword of null or "" loads the whole book, while "li" reruns the search for
        // "li".
        if(!TextUtils.isEmpty(key)) {
            searchAddrBooks(key);
        } else {
            loadAddrBooks();
        }
    }

    protected void onContactsLoaded(GroupedPersonList contacts, boolean isSearchResult) { }

    protected final MutableLiveData<String> getKeyword() {
        return keyword;
    }

    protected final void loadAddrBooks() {
        // Each call observes the LiveData the view model returns for that call, and every list it
        // posts is reported as a non-search result.
        addrBooksViewModel.loadAddrBooks(friendAssociated).observe(this, new Observer<GroupedPersonList>() {
            @Override
            public void onChanged(@Nullable GroupedPersonList list) {
                onPersonsLoaded(list);
            }

            protected void onPersonsLoaded(@Nullable GroupedPersonList list) {
                onContactsLoaded(list, false);
            }
        });
    }

    protected void searchAddrBooks(String key) {
        // Same flow as loadAddrBooks, but each list is reported with isSearchResult set to true.
        addrBooksViewModel.searchAddrBooks(friendAssociated, key).observe(this, new Observer<GroupedPersonList>() {
            @Override
            public void onChanged(@Nullable GroupedPersonList list) {
                onPersonsLoaded(list);
            }

            protected void onPersonsLoaded(@Nullable GroupedPersonList list) {
                onContactsLoaded(list, true);
            }
        });
    }
}
