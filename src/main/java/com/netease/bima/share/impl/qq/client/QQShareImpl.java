/*
 * Sends link and image shares through the Tencent SDK and reports each outcome through a LiveData
 * supplied by the caller. The instance passes itself as the IUiListener on every share call, so
 * onComplete, onError and onCancel each post a ShareResult to resultData. The isQzone hook,
 * overridden by a subclass, picks between the QQ-friend and Qzone paths. The SDK delivers results
 * through the hosting activity, so the caller must route onActivityResult into
 * handleActivityResult with getListener() for these callbacks to fire.
 */
package com.netease.bima.share.impl.qq.client;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.bima.appkit.AppConfig;
import com.netease.bima.share.R;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.impl.qq.QQShare;
import com.netease.bima.share.request.LinkShareRequest;
import com.netease.bima.share.request.TextShareRequest;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareImpl implements QQShare, IUiListener {
    private Tencent tencent;
    /**
     * Cast to Activity on every share call, so it must be an Activity instance by the time
     * shareWeb or shareImage runs.
     */
    private Context context;
    /**
     * Each listener callback posts exactly one result here; postValue allows the callback to come
     * from any thread.
     */
    private MutableLiveData<ShareResult> resultData;

    public QQShareImpl(Context context, MutableLiveData<ShareResult> resultData) {
        this.resultData = resultData;
        this.context = context;
        tencent = Tencent.createInstance(AppConfig.ServerConfig.url, context);
    }

    @Override
    public boolean shareWeb(LinkShareRequest message) {
        Bundle params = new Bundle();
        // Both branches use req_type 1. Qzone takes its image as a string list under two keys,
        // while QQ takes a single imageUrl string plus the app name.
        if (isQzone()) {
            params.putInt("req_type", 1);
            params.putString("title", message.getTitle());
            params.putString("summary", message.getLinkUrl());
            params.putString("targetUrl", message.getImageUrl());
            ArrayList<String> description = new ArrayList<>();
            description.add(message.getDescription());
            params.putStringArrayList("imageLocalUrl", description);
            params.putStringArrayList("imageUrl", description);
            tencent.shareToQzone((Activity) context, params, this);
        } else {
            params.putInt("req_type", 1);
            params.putString("title", message.getTitle());
            params.putString("summary", message.getLinkUrl());
            params.putString("targetUrl", message.getImageUrl());
            params.putString("appName", context.getString(R.string.app_name));
            params.putString("imageUrl", message.getDescription());
            tencent.shareToQQ((Activity) context, params, this);
        }
        return true;
    }

    /**
     * Overridden to share to Qzone instead of a QQ friend.
     */
    protected boolean isQzone() {
        return false;
    }

    @Override
    public boolean shareImage(TextShareRequest message) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", message.getTitle());
        params.putString("appName", context.getString(R.string.app_name));
        params.putInt("req_type", 5);
        // Both paths call shareToQQ with req_type 5 and differ only in the cflag value: 1 for the
        // Qzone subclass and 2 otherwise.
        if (isQzone()) {
            params.putInt("cflag", 1);
            tencent.shareToQQ((Activity) context, params, this);
        } else {
            params.putInt("cflag", 2);
            tencent.shareToQQ((Activity) context, params, this);
        }
        return true;
    }

    @Override
    public boolean isAppInstalled() {
        return tencent.isQQInstalled(context);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // Static SDK dispatch; passing getListener() here is what lets the result reach this
        // instance's callbacks.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }

    @Override
    public IUiListener getListener() {
        return this;
    }

    @Override
    public void onComplete(Object response) {
        // The result is tagged qq_friend even when the Qzone subclass sent the share.
        resultData.postValue(new ShareResult(Activity.RESULT_OK, null, "qq_friend"));
    }

    @Override
    public void onError(UiError e) {
        resultData.postValue(ShareResult.createFailure());
    }

    @Override
    public void onCancel() {
        resultData.postValue(new ShareResult(Activity.RESULT_CANCELED, null, "qq_friend"));
    }
}
