/*
 * Sends user actions on recommended accounts and articles to StatTracker as one event per call,
 * keyed by an event name and the account id, with the action code and an optional scene and tag as
 * string params. The public methods only choose the event name and which params to fill, and
 * report drops calls that have an empty account id. reportFeedOnce remembers each scene and
 * account pair in a shared set, so a repeated exposure is sent once until clearCache empties it.
 */
package com.netease.bima.article;

import android.content.Context;
import android.text.TextUtils;

import com.netease.bima.core.proto.model.RecommendEntity;
import com.netease.bima.stat.StatTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reports what the user does with recommended accounts and articles (shown, opened, followed,
 * dismissed...) to the analytics tracker. An exposure is reported once per account and scene
 * until clearCache.
 */
public class ArticleReporter {

    private static Context context;

    /**
     * Keys take the form scene/accountId and are guarded by the class lock, which clearCache also
     * takes.
     */
    private static final Set<String> reportedOnce = new HashSet<>();

    public static void setContext(Context context) {
        ArticleReporter.context = context != null ? context.getApplicationContext() : null;
    }

    public static synchronized void clearCache() {
        reportedOnce.clear();
    }

    public static void reportName(String accountId) {
        report("feeds_user", accountId, 0, null, null);
    }

    public static void reportCount(String accountId, int action) {
        report("article_account", accountId, action, null, null);
    }

    public static void reportEvent(String accountId, int action) {
        report("user_event", accountId, action, null, null);
    }

    public static void reportEventWithTag(String accountId, int action, String tag) {
        report("user_event", accountId, action, null, tag);
    }

    public static void reportFeedEvent(String accountId, int action, String scene) {
        report("recommend_event", accountId, action, scene, null);
    }

    public static void reportFeedEvent(RecommendEntity entity, int action, String scene) {
        if (entity != null) {
            // The entity's alg value travels as the tag param.
            report("recommend_event", entity.getAccid(), action, scene, entity.getAlg());
        }
    }

    public static void reportFeedOnce(RecommendEntity entity, String scene) {
        if (entity == null) {
            return;
        }
        synchronized (ArticleReporter.class) {
            // add returns false for a key that is already present, so a second exposure in the
            // same scene stops here; the report itself runs outside the lock.
            if (!reportedOnce.add(scene + "/" + entity.getAccid())) {
                return;
            }
        }
        report("recommend_show", entity.getAccid(), 0, scene, entity.getAlg());
    }

    private static void report(String act, String accountId, int action, String scene, String tag) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // The action is always sent, as 0 for the exposure and name events.
        params.put("action", String.valueOf(action));
        if (scene != null) {
            params.put("scene", scene);
        }
        if (tag != null) {
            params.put("tag", tag);
        }
        StatTracker.trackEventWithMap(act, accountId, params);
    }
}
