/*
 * Gives static access to the Context held by the FeedsSdk singleton, or null while no instance
 * exists.
 */
package com.netease.base.common;

import android.content.Context;

import com.netease.nnfeedsui.FeedsSdk;

/**
 * AppContext
 */

public abstract class AppContext {
	
    public static Context getContext() {
        return FeedsSdk.getInstance()!=null?FeedsSdk.getInstance().getContext():null;
    }
}
