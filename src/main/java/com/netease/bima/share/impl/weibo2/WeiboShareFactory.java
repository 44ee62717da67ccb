/*
 * Creates the Weibo share client for the given activity and API string. It returns the client only
 * when Weibo is installed; otherwise it shows a toast and returns null.
 */
package com.netease.bima.share.impl.weibo2;

import android.arch.lifecycle.MutableLiveData;
import android.support.v4.app.SupportActivity;

import com.netease.bima.share.R;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.impl.weibo.WeiboShareClient;

import im.yixin.util.ToastUtil;

public class WeiboShareFactory {
    /**
     * Returns null (after showing a toast) when Weibo is not installed.
     */
    public static WeiboShare create(SupportActivity context, MutableLiveData<ShareResult> resultMutableLiveData, String api) {
        WeiboShare client = new WeiboShareClient(context, resultMutableLiveData, api);
        if (!client.isAppInstalled()) {
            client = null;
            ToastUtil.showToast(context, R.string.share_app_not_install);
        }
        return client;
    }
}
