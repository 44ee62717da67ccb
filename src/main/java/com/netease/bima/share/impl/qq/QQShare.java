/*
 * Contract for a QQ share handler that, beyond ShareHandler's sharing, reports whether QQ is
 * installed and forwards activity results to a listener.
 */
package com.netease.bima.share.impl.qq;

import android.content.Intent;

import com.netease.bima.share.impl.ShareHandler;
import com.tencent.tauth.IUiListener;

public interface QQShare extends ShareHandler {

    void handleActivityResult(int requestCode, int resultCode, Intent data, IUiListener listener);

    boolean isAppInstalled();

    IUiListener getListener();
}
