/*
 * Forwards each handled timeline response to the listener registered on TimelineManager, after the
 * base repository has processed it.
 */
package com.netease.bima.timeline.a;

import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.session.RepositoryProvider;
import com.netease.bima.timeline.TimelineManager;

public class FeedItemHandler extends TimelineRepository {

    public FeedItemHandler(RepositoryProvider provider) {
        super(provider);
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Base handling runs first, so the listener sees the request after the repository has
        // applied it; with no listener set, only the base handling runs.
        super.onResponse(request);
        if (TimelineManager.getInstance().getListener() != null) {
            TimelineManager.getInstance().getListener().onEvent(request);
        }
    }
}
