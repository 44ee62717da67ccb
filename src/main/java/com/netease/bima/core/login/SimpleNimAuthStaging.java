/*
 * Simplest staging: logs in at start when online, and when offline goes straight to Holding using
 * only the stored account.
 */
package com.netease.bima.core.login;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class SimpleNimAuthStaging extends NimAuthStaging {

    public SimpleNimAuthStaging(final Context context) {
        super(context);
    }

    @Override protected final void onConnectionChanged(final boolean connected) {
        if (connected) {
            contact();
        } else {
            // A null LoginInfo makes enterHolding build its output from the account.
            enterHolding((LoginInfo) null);
        }
    }

    @Override protected final void onConnected() {
        // nothing
    }

    @Override protected void onReset() {
        // nothing
    }
}
