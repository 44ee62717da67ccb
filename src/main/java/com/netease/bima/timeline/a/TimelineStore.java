package com.netease.bima.timeline.a;

import com.netease.bima.core.db.dao.FeedDao;
import com.netease.bima.core.profile.AppBootstrap;

import im.yixin.app.AppProfile;

/**
 * The feed tables of the signed-in user's database, where the circle notice (the badge counts of
 * the circle tab) is kept.
 */
final class TimelineStore {

    private TimelineStore() {
    }

    static FeedDao noticeDao() {
        return ((AppBootstrap) AppProfile.get()).getSession().getEnvironment().getHomeViewModel().getFeedDao();
    }
}
