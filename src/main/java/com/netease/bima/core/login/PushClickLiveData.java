/*
 * Turns taps on mixed-push notifications into LiveData. The handler wraps each click payload in
 * UrlParams and posts it, and observeClicks registers that handler with the push client and
 * returns this object for observing.
 */
package com.netease.bima.core.login;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.core.model.UrlParams;
import com.netease.bima.util.AppLog;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;

import java.util.Map;

/**
 * MixPush Click Entry
 */

public class PushClickLiveData extends MutableLiveData<UrlParams> {

    public PushClickLiveData() {
    }

    private final MixPushMessageHandler handler = new MixPushMessageHandler() {
        @Override public boolean onNotificationClicked(final Context context, final Map<String, String> payload) {

            UrlParams p = new UrlParams(payload);
            AppLog.d("MixPushMessage", "onNotificationClicked: " + p);
            PushClickLiveData.this.postValue(p);
            return true;
        }

        @Override public boolean cleanMixPushNotifications(final int type) {
            AppLog.d("MixPushMessage", "cleanMixPushNotifications: " + type);
            return true;
        }
    };

    public final LiveData<UrlParams> observeClicks() {
        // Clicks reach this object only after registration; each call registers the same handler
        // again.
        NIMPushClient.registerMixPushMessageHandler(handler);
        return this;
    }
}
