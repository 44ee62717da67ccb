package com.netease.bima.timeline.a;

import com.netease.bima.core.db.dao.FeedDao;
import com.netease.bima.core.session.DatabaseProvider;

/**
 * The feed tables of the signed-in user's database, where the circle notice (the badge counts of
 * the circle tab) is kept.
 */
final class TimelineStore {

    private TimelineStore() {
    }

    static FeedDao noticeDao() {
        return DatabaseProvider.getMessageDao();
    }
}
