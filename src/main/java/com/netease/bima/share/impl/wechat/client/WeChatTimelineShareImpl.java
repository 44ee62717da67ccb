/*
 * Same WeChat client with isTimeline returning true, so shares go to the timeline scene and
 * results are tagged wx_timeline.
 */
package com.netease.bima.share.impl.wechat.client;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.share.ShareResult;

public class WeChatTimelineShareImpl extends WeChatShareImpl {
    public WeChatTimelineShareImpl(Context context, MutableLiveData<ShareResult> resultData) {
        super(context, resultData);
    }

    @Override
    protected boolean isTimeline() {
        return true;
    }
}
