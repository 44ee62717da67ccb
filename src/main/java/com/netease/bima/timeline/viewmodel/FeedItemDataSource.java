/*
 * Maps the list holder's abstract hooks onto plain operations on its item list. Index fetch reads
 * the list, a fetched entity is removed, a result replaces equal entries, and "first" means the
 * first entry that is not a local draft.
 */
package com.netease.bima.timeline.viewmodel;

import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.viewmodel.ObservableListHolder;

import java.util.List;

public class FeedItemDataSource extends ObservableListHolder<FeedEntity, FeedEntity> {

    @Override
    public FeedEntity fetchItem(int index) {
        return getItem(index);
    }

    @Override
    public void onFetched(FeedEntity entity) {
        removeItem(entity);
    }

    @Override
    public void handleResult(FeedEntity entity) {
        updateItem(entity);
    }

    @Override
    public FeedEntity getFirst() {
        return findFirstNotDraft();
    }

    public FeedEntity getItem(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException from List.get.
        return getItems().get(index);
    }

    public void removeItem(FeedEntity entity) {
        getItems().remove(entity);
    }

    /**
     * There is no break, so every entry equal to entity is replaced at its own index. An entity
     * with no equal entry changes nothing.
     */
    public void updateItem(FeedEntity entity) {
        List<FeedEntity> data = getItems();
        for (int i = 0; i < data.size(); i++) {
            FeedEntity item = data.get(i);
            if (item.equals(entity)) {
                data.remove(i);
                data.add(i, entity);
            }
        }
    }


    /**
     * Returns null for an empty list and for a list made only of local drafts; for example,
     * [draft, draft, A] yields A.
     */
    public FeedEntity findFirstNotDraft() {
        if (getItems() != null && getItems().size() != 0) {
            for (int i = 0; i < getItems().size(); i++) {
                FeedEntity item = getItems().get(i);
                if(item.isLocalDraft()){
                    continue;
                }
                return item;
            }
            return null;
        }
        return null;
    }
}
