/*
 * Host callbacks; FeedsSdk.refreshIfNeeded calls onRefresh, with calls at least five seconds
 * apart.
 */
package com.netease.nnfeedsui;

import android.content.Context;

import com.netease.nnfeedsui.data.model.NNUser;

public interface RefreshListener {
    public void onRefresh();
    public void onLogin(Context context, NNUser user);
}
