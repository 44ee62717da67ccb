/*
 * Caches feed drafts in memory, keyed by event id, and keeps that cache in step with the draft
 * rows read and written through the feed DAOs. The constructor seeds an id counter from the DAO
 * and subscribes forever to the live draft list. Each emission refreshes the cache, forwards each
 * draft to HomeViewModel, and republishes the list to whichever LiveData getLiveItems last handed
 * out. save, put and delete change the cache and the stored drafts together.
 */
package com.netease.bima.core.session;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.core.db.dao.FeedDao;
import com.netease.bima.core.db.dao.FeedQueryDao;
import com.netease.bima.core.db.entity.FeedDraft;
import com.netease.bima.core.db.entity.FeedEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class DraftCache {

    private final FeedDao writer;
    private final FeedQueryDao reader;

    /**
     * Counts down from writer.getFirstDraftId(): if that returns 0, save hands out -1, then -2,
     * and so on.
     */
    private AtomicLong idSequence;

    private MutableLiveData<List<FeedEntity>> liveItems;

    /**
     * The TreeMap orders by id ascending, so with decreasing ids the newest saved draft comes
     * first in values().
     */
    private Map<Long, FeedEntity> itemCache = new TreeMap<>();

    private boolean ready = false;

    public DraftCache(final HomeViewModel homeViewModel) {
        writer = homeViewModel.getFeedDao();
        reader = homeViewModel.getFeedQueryDao();
        idSequence = new AtomicLong(writer.getFirstDraftId());
        reader.getDraftsLive().observeForever(new Observer<List<FeedDraft>>() {
            @Override
            public void onChanged(@Nullable List<FeedDraft> draftList) {
                for (int i = 0; i < draftList.size(); i++) {
                    FeedEntity feedEntity = FeedDraft.toBase(draftList.get(i));
                    itemCache.put(feedEntity.getEventId(), feedEntity);
                    homeViewModel.postFeed(feedEntity);
                }
                // Skipped when no caller has asked for getLiveItems yet; entries are only added or
                // replaced here, and removal happens through delete.
                if (liveItems != null)
                    liveItems.postValue(new ArrayList<FeedEntity>(itemCache.values()));
                ready = true;
            }
        });
    }

    public LiveData<List<FeedEntity>> getLiveItems() {
        // Each call replaces liveItems, so later posts from the draft observer reach only the most
        // recently returned LiveData; setValue here means the call must be made on the main
        // thread.
        liveItems = new MutableLiveData<>();
        if (ready)
            liveItems.setValue(new ArrayList<FeedEntity>(itemCache.values()));
        return liveItems;
    }

    public FeedEntity save(FeedEntity feedEntity) {
        FeedEntity.FeedEntityBuilder builder = FeedEntity.toBuilder(feedEntity).setState(1);
        // An entity already in the cache keeps its id and is overwritten; any other entity gets a
        // fresh id from the counter.
        if (!itemCache.containsKey(feedEntity.getEventId())) {
            builder.setEventId(idSequence.decrementAndGet());
        }
        FeedEntity newItem = builder.build();
        itemCache.put(newItem.getEventId(), newItem);
        writer.insertDraft(FeedDraft.copyOf(newItem));
        return newItem;
    }

    public void delete(FeedEntity feedEntity) {
        itemCache.remove(feedEntity.getEventId());
        writer.deleteDraft(FeedDraft.copyOf(feedEntity));
    }

    public boolean contains(FeedEntity feedEntity) {
        return itemCache.containsKey(feedEntity.getEventId());
    }

    public void put(FeedEntity feedEntity) {
        writer.insertDraft(FeedDraft.copyOf(feedEntity));
        // The draft is always written, but an entity in state 3 is kept out of the cache.
        if (feedEntity.getState() != 3)
            itemCache.put(feedEntity.getEventId(), feedEntity);
    }
}
