/*
 * Share target that also receives activity results forwarded by the hosting share activity.
 */
package com.netease.bima.share.impl.bima;

import android.content.Intent;

import com.netease.bima.share.impl.ShareHandler;

public interface ActivityResultHandler extends ShareHandler {
    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
