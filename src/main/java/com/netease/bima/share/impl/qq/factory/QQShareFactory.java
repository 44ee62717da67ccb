/*
 * Builds the QQ or Qzone share client chosen by the qzone flag. It returns the client only if QQ
 * is installed; otherwise it shows a toast and returns null.
 */
package com.netease.bima.share.impl.qq.factory;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.share.R;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.impl.qq.QQShare;
import com.netease.bima.share.impl.qq.client.QQShareImpl;
import com.netease.bima.share.impl.qq.client.QZoneShareImpl;

import im.yixin.util.ToastUtil;

public class QQShareFactory {
    /**
     * Returns null (after showing a toast) when QQ is not installed.
     */
    public static QQShare create(Context context, MutableLiveData<ShareResult> resultMutableLiveData, boolean qzone) {
        QQShare client;
        if (qzone) {
            client = new QZoneShareImpl(context, resultMutableLiveData);
        } else {
            client = new QQShareImpl(context, resultMutableLiveData);
        }
        // The check runs after construction because it uses the client's own Tencent instance, so
        // callers must handle a null return.
        if (!client.isAppInstalled()) {
            ToastUtil.showToast(context, R.string.share_app_not_install);
            client = null;
        }
        return client;
    }
}
