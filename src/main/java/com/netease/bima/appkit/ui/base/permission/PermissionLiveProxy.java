/*
 * Turns PermissionProxy's callback-style requests into LiveData. Each request code maps to one
 * pending MutableLiveData, which is handed out when the request starts and gets the grant result
 * when onResult fires for that code. An entry stays in liveResults from the first request with its
 * code until its result is delivered, and is then dropped.
 */
package com.netease.bima.appkit.ui.base.permission;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import im.yixin.permission.PermissionProxy;

/**
 * a permission proxy based on {@link LiveData}
 */
public class PermissionLiveProxy extends PermissionProxy {

    /**
     * Pending results keyed by request code; an entry exists only between a request and its
     * result.
     */
    private final SparseArray<MutableLiveData<Boolean>> liveResults = new SparseArray<>();

    public PermissionLiveProxy(Activity activity) {
        super(activity);
    }

    public PermissionLiveProxy(Fragment fragment) {
        super(fragment);
    }

    private LiveData<Boolean> getLiveData(int requestCode) {
        MutableLiveData<Boolean> liveResult = liveResults.get(requestCode);
        // A second request with a code that is still pending reuses the same LiveData, so both
        // callers see one result.
        if (liveResult == null) {
            liveResult = new MutableLiveData<>();
            liveResults.put(requestCode, liveResult);
        }
        return liveResult;
    }

    private void postResult(int requestCode, boolean granted) {
        MutableLiveData<Boolean> liveResult = liveResults.get(requestCode);
        if (liveResult != null) {
            // Removed before setValue, so the next request with this code gets a fresh LiveData
            // rather than one that already holds a value and would replay it to new observers.
            liveResults.remove(requestCode);
            liveResult.setValue(granted);
        }
    }

    public final LiveData<Boolean> requestPermission(int requestCode, String permission) {
        // The entry is registered before request is called, because postResult ignores any code
        // that has no entry.
        LiveData<Boolean> liveResult = getLiveData(requestCode);
        request(requestCode, permission);
        return liveResult;
    }

    public final LiveData<Boolean> requestPermissions(int requestCode, String[] permissions) {
        LiveData<Boolean> liveResult = getLiveData(requestCode);
        request(requestCode, permissions);
        return liveResult;
    }

    @Override
    protected void onResult(int requestCode, boolean granted) {
        super.onResult(requestCode, granted);
        postResult(requestCode, granted);
    }
}
