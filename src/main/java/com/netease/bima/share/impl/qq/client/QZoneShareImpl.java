/*
 * Reuses QQShareImpl unchanged except that isQzone returns true, so link shares go to Qzone and
 * image shares carry the Qzone cflag.
 */
package com.netease.bima.share.impl.qq.client;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.share.ShareResult;

public class QZoneShareImpl extends QQShareImpl {
    public QZoneShareImpl(Context context, MutableLiveData<ShareResult> resultData) {
        super(context, resultData);
    }

    @Override
    protected boolean isQzone() {
        return true;
    }
}
