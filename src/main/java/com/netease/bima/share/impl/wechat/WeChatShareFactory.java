/*
 * Builds the friend or timeline WeChat share client and returns it only when WeChat is installed
 * and, for a timeline client, supports timeline sharing. When a check fails it shows a toast
 * naming that failure and returns null.
 */
package com.netease.bima.share.impl.wechat;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.share.R;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.impl.wechat.client.WeChatShareImpl;
import com.netease.bima.share.impl.wechat.client.WeChatTimelineShareImpl;

import im.yixin.util.ToastUtil;

public class WeChatShareFactory {
    /**
     * Returns null (after showing a toast) when WeChat is missing or cannot share to the timeline.
     */
    public static WeChatShare create(Context context, MutableLiveData<ShareResult> resultMutableLiveData, boolean timeline) {
        WeChatShare client;
        if (timeline) {
            client = new WeChatTimelineShareImpl(context, resultMutableLiveData);
        } else {
            client = new WeChatShareImpl(context, resultMutableLiveData);
        }
        if (!client.isAppInstalled()) {
            client = null;
            ToastUtil.showToast(context, R.string.share_app_not_install);
        } else if (timeline && !client.isTimelineSupported()) {
            client = null;
            ToastUtil.showToast(context, R.string.share_wechat_timeline_not_support);
        }
        return client;
    }
}
