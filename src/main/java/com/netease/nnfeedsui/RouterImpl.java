/*
 * Maps each Router call to a feeds or game screen launcher, passing the given Context straight
 * through. Some calls choose the target activity from a string argument. Fragments are created
 * anew on every call, with fixed tab names taken from FeedsConfig.
 */
package com.netease.nnfeedsui;

import android.content.Context;

import com.netease.game.ui.activity.GCGameDetailActivity;
import com.netease.game.ui.activity.GCGameInvestHistoryDetailActivity;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.module.comment.NNSingleCommentDetailActivity;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;
import com.netease.nnfeedsui.module.feeds.NNTempActivity;
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestHistoryActivity;
import com.netease.nnfeedsui.module.invest.activity.NNContentInvestItemDetailActivity;
import com.netease.nnfeedsui.module.invest.activity.NNGoodInvestItemDetailActivity;
import com.netease.nnfeedsui.module.invest.activity.NNMyInvestHistoryActivity;
import com.netease.nnfeedsui.module.invest.activity.NNTodayInvestActivity;
import com.netease.nnfeedsui.module.official.NNOfficialDetailActivity;
import com.netease.nnfeedsui.module.official.NNOfficialListActivity;
import com.netease.nnfeedsui.module.official.NNOfficialListFragment;

public class RouterImpl implements  Router {

    @Override
    public NNNewsFeedsFragment getFeedsFragment() {
        return NNNewsFeedsFragment.Companion.newDefaultInstance();
    }

    @Override
    public NNNewsFeedsFragment getFeedsFragmentByTab(String tab) {
        return NNNewsFeedsFragment.Companion.newInstance(tab);
    }

    @Override
    public NNOfficialListFragment getOfficialFragment() {
        // Always starts the official list on the followed tab.
        return NNOfficialListFragment.Companion.newInstance(FeedsConfig.followedTab);
    }

    /**
     * Only the exact value "info" opens the content history, with a null id and source "notify".
     * Any other value, null included, opens the user's invest history with cashType passed on.
     */
    @Override
    public void openInvestHistory(Context context, String cashType) {
        if (cashType != null && cashType.equals("info")) {
            NNContentInvestHistoryActivity.Companion.start(context, null, "notify");
        } else {
            NNMyInvestHistoryActivity.launcher.start(context, cashType);
        }
    }

    @Override
    public void openOfficialList(Context context) {
        // Always opens the list on the recommend-mine tab.
        NNOfficialListActivity.Companion.start(context, FeedsConfig.recommendMineTab);
    }

    @Override
    public void openOfficialDetail(Context context, String officialId) {
        if (officialId != null) {
            NNOfficialDetailActivity.Companion.startWithIds(context, officialId, FeedsConfig.timelineTab);
        }
    }

    @Override
    public void openInvestDetail(Context context, String category, String channel, String activityId) {
        if ("info".equals(category)) {
            NNContentInvestItemDetailActivity.start(context, activityId, "PUSH");
        }

        if ("commodity".equals(category)) {
            NNGoodInvestItemDetailActivity.start(context, channel, activityId, "PUSH");
        }

        if ("game".equals(category)) {
            GCGameInvestHistoryDetailActivity.Companion.start(context, Long.parseLong(activityId));
        }
    }

    @Override
    public void openTempPage(Context context, String targetUrl, String isTitleBarShow) {
        NNTempActivity.Companion.start(context, targetUrl, isTitleBarShow);
    }

    @Override
    public void openGameDetail(Context context, int gameId) {
        GCGameDetailActivity.Companion.start(context, gameId);
    }

    @Override
    public void openComment(Context context, String type, String commentId, String jumpType) {
        // The launcher takes commentId before type, the reverse of this method's parameters, and
        // gets the source "router".
        NNSingleCommentDetailActivity.Launcher.start(context, commentId, type, jumpType, "router");
    }

    @Override
    public void openInvestHistoryById(Context context, int historyId) {
        // Opens the content history for one record, with the same "notify" source as
        // openInvestHistory.
        NNContentInvestHistoryActivity.Companion.start(context, historyId, "notify");
    }

    @Override
    public void openTodayInvest(Context context){
        NNTodayInvestActivity.launcher.start(context);
    }
}
