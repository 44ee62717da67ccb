/*
 * Each instance sends one click-tracking request and is run on a background thread. String.replace
 * swaps every __TIME__ for Unix time in whole seconds, so 12345678 ms gives 12345, and every
 * __URS__ for the current SDK user's id. The request is executed synchronously, and its response
 * body is closed so the connection is released. An IOException propagates to the Completable's
 * error callback.
 */
package com.netease.nnfeedsui.util;

import io.reactivex.functions.Action;
import com.netease.base.common.util.UserAgentUtil;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.data.model.NNUser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

// Fills the time and user placeholders of a click URL and requests it.
final class ClickUrlReporter implements Action {

    private final String clickUrl;

    @Override
    public final void run() throws IOException {
        OkHttpClient client = new OkHttpClient();
        String url = clickUrl.replace("__TIME__", String.valueOf(System.currentTimeMillis() / (long)1000));
        FeedsSdk instance = FeedsSdk.getInstance();
        NNUser user = instance.getUser();
        String userId = user.getUserId();
        String reportUrl = url.replace("__URS__", userId);
        // The default User-Agent header is removed before the app's own value is added, so exactly
        // one User-Agent is sent.
        client.newCall((new Request.Builder()).url(reportUrl).removeHeader("User-Agent").addHeader("User-Agent", UserAgentUtil.getUserAgent()).build()).execute().body().close();
    }
    
    ClickUrlReporter(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
