/*
 * Exposes the address book as GroupedPersonList values built from the repository's merged Session
 * list, with an optional text filter for search. loadAddrBooks and searchAddrBooks both choose a
 * source from their invalid flag. True forces loadFromRepository(true). False loads with cache
 * flag false, and only the non-invalid search path goes through contactsLoader. Search results are
 * then mapped through filterByQuery. getSyncState and refresh pass through to the repository's
 * change signal and reload request.
 */
package com.netease.bima.ui.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.model.Session;
import com.netease.bima.core.session.AddrBookRepository;
import com.netease.bima.ui.search.GroupedPersonList;

import im.yixin.aacex.LiveDatas;
import im.yixin.text.TextQuery;

import java.util.List;

public class AddrBooksViewModel extends BMViewModel {

    /**
     * Wraps a load with Void input that always calls loadFromRepository(false); loadCached(true)
     * calls it with null, so only searches with invalid false reach it.
     */
    private final LiveDatas.CachedLoad<Void, GroupedPersonList> contactsLoader = new LiveDatas.CachedLoad<>(new Function<Void, LiveData<GroupedPersonList>>() {
        @Override
        public LiveData<GroupedPersonList> apply(Void input) {
            return loadFromRepository(false);
        }
    });

    private final AddrBookRepository addrBookRepository;

    public AddrBooksViewModel(Application application) {
        super(application);
        addrBookRepository = getRepositoryProvider().getAddrBookRepository();
    }

    public final LiveData<Void> getSyncState() {
        return addrBookRepository.getChanges();
    }

    public final void refresh() {
        addrBookRepository.requestReload();
    }

    /**
     * With invalid true the list is rebuilt from mergeContacts(true); otherwise loadCached(false)
     * goes straight to loadFromRepository(false), bypassing contactsLoader.
     */
    public final LiveData<GroupedPersonList> loadAddrBooks(boolean invalid) {
        return invalid ? loadFromRepository(true) : loadCached(false);
    }

    public final LiveData<GroupedPersonList> searchAddrBooks(boolean invalid, final String query) {
        LiveData<GroupedPersonList> data = invalid ? loadFromRepository(true) : loadCached(true);
        return filterByQuery(data, query);
    }

    /**
     * The flag reaches mergeContacts as given but fromList inverted: cache true gives
     * fromList(group, false), and cache false gives fromList(group, true).
     */
    private LiveData<GroupedPersonList> loadFromRepository(final boolean cache) {
        LiveData<List<Session>> aaLiveData = addrBookRepository.mergeContacts(cache);
        return Transformations.map(aaLiveData, new Function<List<Session>, GroupedPersonList>() {
            @Override
            public GroupedPersonList apply(List<Session> input) {
                return convert(input);
            }

            public GroupedPersonList convert(List<Session> group) {
                return GroupedPersonList.fromList(group, !cache);
            }
        });
    }

    private LiveData<GroupedPersonList> loadCached(boolean cache) {
        return cache ? contactsLoader.load(null) : loadFromRepository(false);
    }

    /**
     * The query is captured once per call, and a new TextQuery is applied to each emitted list.
     */
    private static LiveData<GroupedPersonList> filterByQuery(LiveData<GroupedPersonList> data, final String query) {
        return Transformations.map(data, new Function<GroupedPersonList, GroupedPersonList>() {
            @Override
            public GroupedPersonList apply(GroupedPersonList input) {
                return filter(input);
            }

            public GroupedPersonList filter(GroupedPersonList result) {
                return result.applyQuery(new TextQuery(query));
            }
        });
    }
}
