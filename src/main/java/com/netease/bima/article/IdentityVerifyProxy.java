/*
 * Invisible relay Activity: it opens the identity verification screen at once and, when that
 * returns, finishes itself and reports pass or fail for the "callId" account to the feeds SDK.
 */
package com.netease.bima.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.BimaRouter;

/**
 * 实名认证代理
 */

public class IdentityVerifyProxy extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses request code 1 and no parameters; the result comes back in onActivityResult.
        BimaRouter.FaceRouter.openIdentityVerifyWithParams(this, null, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
        // Only RESULT_OK counts as success. A cancel or any other code reports false, and the
        // request code is not checked.
        boolean success = resultCode == RESULT_OK;
        String accid = getIntent().getStringExtra("callId");
        FeedBridge.setFeedStatus(accid, success);
    }

}
