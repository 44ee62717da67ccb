/*
 * View model for payment screens, built on BMViewModel, that holds an integer status as LiveData.
 */
package com.netease.bima.wxpay.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;

import com.netease.bima.core.base.BMViewModel;

public class PayViewModel extends BMViewModel {
    /**
     * A MediatorLiveData is also a MutableLiveData, so values can be set on it directly and other
     * LiveData sources can be merged into it.
     */
    private MutableLiveData<Integer> status = new MediatorLiveData<>();

    public PayViewModel(Application app) {
        super(app);
    }
}
