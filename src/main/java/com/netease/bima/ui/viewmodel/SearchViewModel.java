/*
 * Runs keyword searches of four kinds through the profile repository's searchJobEdu and sends them
 * into one results LiveData. getResultItems maps those results into list items that pair each name
 * with the current keyword for display. Each search call replaces keyword and lastSource before it
 * observes, which lets the identity check in the observer spot emissions from sources that have
 * been replaced.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.base.adpter.ListItem;
import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.proto.model.NamedItem;
import com.netease.bima.core.session.ProfileRepository;
import com.netease.bima.ui.adapter.holder.SearchInfoViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * All four searches share one results LiveData and one keyword. Only the search started last posts.
 */
public class SearchViewModel extends BMViewModel {
    ProfileRepository searchRepo;
    /**
     * Fed only by the observer in search, using postValue.
     */
    MutableLiveData<List<NamedItem>> results = new MutableLiveData<>();
    /**
     * Read when the results are mapped, not when a search starts, so items always carry the
     * keyword of the latest search call.
     */
    private String keyword;
    private LiveData<List<NamedItem>> lastSource;

    public SearchViewModel(Application application) {
        super(application);
        this.searchRepo = getSession().getEnvironment().getProfileRepository();
    }

    public void searchUsers(LifecycleOwner owner, String keyword) {
        search(owner, keyword, 1);
    }

    public void searchTeams(LifecycleOwner owner, String keyword) {
        search(owner, keyword, 2);
    }

    public void searchMessages(LifecycleOwner owner, String keyword) {
        search(owner, keyword, 3);
    }

    public void searchFiles(LifecycleOwner owner, String keyword) {
        search(owner, keyword, 4);
    }

    /**
     * Every call adds another observer for owner. Earlier sources stay observed for the owner's
     * lifetime, but only the latest search source replaces results.
     */
    private void search(LifecycleOwner owner, String keyword, int type) {
        this.keyword = keyword;
        // The type is 1 to 4, set by the four public wrappers above, and is passed to the
        // repository as given.
        final LiveData<List<NamedItem>> source1 = searchRepo.searchJobEdu(type, keyword);
        lastSource = source1;
        source1.observe(owner, new Observer<List<NamedItem>>() {
            @Override
            public void onChanged(@Nullable List<NamedItem> value) {
                // Reference comparison: after searchUsers("a") then searchTeams("b"), a late
                // emission from the users source fails this check and is dropped.
                if (source1 == lastSource) {
                    results.postValue(value);
                }
            }
        });
    }

    /**
     * Each call creates a new mapped LiveData. A null results value maps to an empty list, and
     * every item uses view type 0.
     */
    public LiveData<List<ListItem>> getResultItems() {
        final LiveData<List<ListItem>> source = Transformations.map(results, new Function<List<NamedItem>, List<ListItem>>() {
            @Override
            public List<ListItem> apply(List<NamedItem> input) {
                List<ListItem> items = new ArrayList<>();
                if (input != null) {
                    for (NamedItem namedItem : input) {
                        items.add(new ListItem(0,
                                new SearchInfoViewHolder.SearchInfoItem(keyword, namedItem.getName())));
                    }
                }
                return items;
            }

        });
        return source;
    }
}
