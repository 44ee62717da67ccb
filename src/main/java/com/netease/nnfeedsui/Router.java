/*
 * Navigation entry points of the feeds module: callers get its fragments and open its screens
 * through this interface rather than through the activity classes. FeedsSdk supplies RouterImpl as
 * the instance returned by getRouter. Each open method starts its screen from the Context it is
 * given.
 */
package com.netease.nnfeedsui;

import android.content.Context;

import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;
import com.netease.nnfeedsui.module.official.NNOfficialListFragment;

public interface Router {
    NNNewsFeedsFragment getFeedsFragment();
    NNNewsFeedsFragment getFeedsFragmentByTab(String tab);

    NNOfficialListFragment getOfficialFragment();
    void openOfficialList(Context context);
    void openOfficialDetail(Context context, String officialId);

    void openInvestHistory(Context context, String cashType);
    void openInvestHistoryById(Context context, int historyId);
    void openInvestDetail(Context context, String category, String channel, String activityId);

    void openTempPage(Context context, String targetUrl, String isTitleBarShow);
    void openGameDetail(Context context, int gameId);
    void openComment(Context context, String type, String commentId, String jumpType);

    void openTodayInvest(Context context);
}
