/*
 * Holds four streams: join, leave and update events, and a set of strings. notifyJoin and
 * notifyUpdate post the view model itself as a marker value.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.netease.bima.core.base.BMViewModel;

import java.util.Set;

public class GameGodlikesViewModel extends BMViewModel {
    private final MutableLiveData<Object>      joinEvent    = new MutableLiveData<>();
    private final MutableLiveData<Object>      leaveEvent   = new MutableLiveData<>();
    private final MutableLiveData<Set<String>> godlikeSet   = new MutableLiveData<Set<String>>();
    private final MutableLiveData<Object>      updateEvent = new MutableLiveData<Object>();

    public GameGodlikesViewModel(Application application) {
        super(application);
    }

    /**
     * Returned as MutableLiveData, so callers can post to it directly, while the set and update
     * streams are exposed read-only.
     */
    public MutableLiveData<Object> getJoinEvent() {
        return joinEvent;
    }

    public MutableLiveData<Object> getLeaveEvent() {
        return leaveEvent;
    }

    public final LiveData<Set<String>> getGodlikeSet() {
        return godlikeSet;
    }

    public final LiveData<Object>      getUpdateEvent() {
        return updateEvent;
    }

    public final void notifyJoin() {
        // postValue dispatches later on the main thread, so two calls made before then reach
        // observers as one.
        joinEvent.postValue(this);
    }

    public final void notifyUpdate() {
        updateEvent.postValue(this);
    }
}
