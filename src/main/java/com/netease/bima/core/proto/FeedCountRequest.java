/*
 * Fetches the feed entry count for one account and pairs it with that account in a FeedCount.
 * toCount reflects the server's number only after onResultObject has set feedCount; before that it
 * reports 0.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.FeedCount;

public class FeedCountRequest extends ApiRequest {
    private String account;
    private int feedCount;

    public FeedCountRequest(String account) {
        this.account = account;
    }

    @Override
    protected String getApiName() {
        return "/feed/count";
    }

    @Override
    protected void fillParams(JsonObject root) {
        super.fillParams(root);
        root.addProperty("account", account);
    }

    @Override
    protected void onResultObject(JsonObject root) {
        super.onResultObject(root);
        // Unlike the optional keys in other requests, feedCount is read without a presence check.
        feedCount = root.get("feedCount").getAsInt();
    }

    public FeedCount toCount() {
        return new FeedCount(account, feedCount);
    }
}
