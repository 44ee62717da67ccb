/*
 * Holds a single visibility flag that several home screens can share through one ViewModel.
 */
package com.netease.bima.appkit.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.MainThread;

import com.netease.bima.core.base.BMViewModel;

public class HomeSharedViewModel extends BMViewModel {

    /**
     * Holds null until setVisible is first called.
     */
    private MutableLiveData<Boolean> visible = new MutableLiveData<>();

    public HomeSharedViewModel(Application application) {
        super(application);
    }

    /**
     * Returns the mutable LiveData itself, so holders can also write to it directly, not only
     * through setVisible.
     */
    public MutableLiveData<Boolean> getVisible() {
        return visible;
    }

    @MainThread
    public void setVisible(boolean visible) {
        this.visible.setValue(visible);
    }

}
