/*
 * Contract for a Weibo share handler that exposes auth results as LiveData, starts login, and
 * takes new intents and activity results from its host.
 */
package com.netease.bima.share.impl.weibo2;

import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;

import com.netease.bima.share.impl.ShareHandler;

public interface WeiboShare extends ShareHandler {

    boolean isAppInstalled();

    MutableLiveData<WeiboAuthResult> getResultLiveData();

    void handleNewIntent(Intent intent);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void startLogin();
}
