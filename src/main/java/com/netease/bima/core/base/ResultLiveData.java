/*
 * Turns a Resource stream into FetchState values: EMPTY first, then one finished state built from
 * the first resource the source emits.
 */
package com.netease.bima.core.base;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import im.yixin.aacex.LiveDatas;

public abstract class ResultLiveData extends FetchState {

    public static <SPEC> LiveData<FetchState> resolve(final LiveData<Resource<SPEC>> source) {
        final MediatorLiveData<FetchState> mediator = LiveDatas.newMediatorLiveData();
        mediator.postValue(ResultLiveData.EMPTY);
        mediator.addSource(source, new Observer<Resource<SPEC>>() {
            @Override
            public void onChanged(@Nullable Resource<SPEC> resource) {
                onResource(resource);
            }

            public void onResource(@Nullable Resource<SPEC> resource) {
                // Removing the source here means later emissions are ignored. Both values go
                // through postValue, so an observer may see only the finished state if both are
                // posted before EMPTY is delivered.
                mediator.removeSource(source);
                mediator.postValue(FetchState.ofFinished(resource));
            }
        });
        return mediator;
    }
}
