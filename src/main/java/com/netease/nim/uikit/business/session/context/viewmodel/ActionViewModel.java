package com.netease.nim.uikit.business.session.context.viewmodel;

import android.Manifest;
import android.arch.lifecycle.LiveData;

/**
 * The permissions the input actions ask for; the chat screen that hosts the actions makes the
 * request and answers true once all are granted.
 */
public abstract class ActionViewModel {

    protected abstract LiveData<Boolean> requestPermissions(int requestCode, String[] permissions);

    /**
     * Camera and microphone, for a voice call.
     */
    public LiveData<Boolean> observeGranted() {
        return requestPermissions(11, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    public LiveData<Boolean> requestVideoCallPermissions() {
        return requestPermissions(12, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    public LiveData<Boolean> requestLocationPermission() {
        return requestPermissions(13, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
    }
}
