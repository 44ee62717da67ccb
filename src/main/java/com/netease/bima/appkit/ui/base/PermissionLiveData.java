/*
 * Contract that exposes two LiveData streams, one for state and one for results.
 */
package com.netease.bima.appkit.ui.base;

import android.arch.lifecycle.LiveData;

public interface PermissionLiveData {

    LiveData getStateLiveData();

    LiveData getResultLiveData();
}
