/*
 * Keeps a growing list of items and a MediatorLiveData that publish pushes the list to. Subclasses
 * supply the fetching and result handling through the three abstract methods.
 */
package com.netease.bima.core.viewmodel;

import android.arch.lifecycle.MediatorLiveData;

import im.yixin.aacex.LiveDatas;

import java.util.ArrayList;
import java.util.List;

public abstract class ObservableListHolder<Data, Output> {
    private MediatorLiveData<List<Data>> liveData;
    private List<Data> items;

    public ObservableListHolder() {
        liveData = LiveDatas.newMediatorLiveData();
        items = new ArrayList<>();
    }

    public List<Data> getItems() {
        return items;
    }

    public abstract Output fetchItem(int page);

    public abstract void handleResult(Output output);

    public abstract void onFetched(Output output);

    public void addItems(List<Data> items) {
        this.items.addAll(items);
    }

    public void publish() {
        //noinspection ConstantConditions
        if (liveData != null) {
            // postValue hands over the items list itself, not a copy, so later addItems or clear
            // calls change what observers already hold.
            liveData.postValue(items);
        }
    }

    public Data getLast() {
        // Both getLast and getFirst give null for an empty list.
        return items == null || items.size() == 0 ? null : items.get(items.size() - 1);
    }

    public Data getFirst() {
        return items == null || items.size() == 0 ? null : items.get(0);
    }

    public final int size2() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public MediatorLiveData<List<Data>> getLiveData() {
        return liveData;
    }
}
