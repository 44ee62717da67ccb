/*
 * Process-wide navigator into the feeds SDK. Each InvestNavigator method forwards to the SDK
 * Router's matching open call. Article detail pages are started directly with a synthetic
 * NNNewsInfo, and follow turns the SDK's callback into LiveData. Every Router call here needs
 * FeedsSdk to be initialized first, for example by FeedBridge.
 */
package com.netease.bima.article;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.netease.bima.appkit.util.InvestNavigator;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.FollowAction;
import com.netease.nnfeedsui.ResultCallback;
import com.netease.nnfeedsui.Router;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.article.NNArticleActivity;

public class FeedManager implements InvestNavigator {

    /**
     * Lazily set by getInstance. The check-then-create there has no locking, so it is meant to be
     * called from one thread.
     */
    public static FeedManager instance;

    /**
     * Both lookups return null before FeedsSdk exists; callers below use the result directly.
     */
    private static Router getRouter() {
        Router ret = null;
        FeedsSdk sdkInstance = FeedsSdk.getInstance();
        if (sdkInstance != null) {
            ret = sdkInstance.getRouter();
        }
        return ret;
    }

    private static FollowAction getFollowAction() {
        FollowAction ret = null;
        FeedsSdk sdkInstance = FeedsSdk.getInstance();
        if (sdkInstance != null) {
            ret = sdkInstance.getFollowAction();
        }
        return ret;
    }

    public static FeedManager getInstance() {
        if (instance == null) {
            instance = new FeedManager();
        }
        return instance;
    }

    @Override
    public void showTodayInvest(Context context) {
        getRouter().openTodayInvest(context);
    }

    @Override
    public void showMyInvest(Context context, String accid) {
        getRouter().openInvestHistory(context, accid);
    }

    public void openOfficialList(Context context) {
        getRouter().openOfficialList(context);
    }

    @Override
    public void showStatusList(Context context, String accid) {
        // Both status and group pages go to openTempPage; only the tab argument differs, "f_1" or
        // empty. The userId parameter of showInvestGroup is not used.
        getRouter().openTempPage(context, accid, "f_1");
    }

    @Override
    public void showInvestGroup(Context context, String accid, String userId) {
        getRouter().openTempPage(context, accid, "");
    }

    /**
     * Opens the news article with this id in the feeds SDK's article page.
     */
    public void openArticleDetail(Context context, String articleId) {
        // Only the id fields and the article type are filled in; the article page gets the rest
        // from the id.
        NNNewsInfo newsInfo = new NNNewsInfo();
        newsInfo.id = articleId;
        newsInfo.infoId = articleId;
        newsInfo.infoType = FeedsConfig.articleType;
        NNArticleActivity.Companion.start(context, newsInfo);
    }

    public void openOfficialDetail(Context context, String accid) {
        getRouter().openOfficialDetail(context, accid);
    }

    @Override
    public void showGameInvest(Context context, int gameId) {
        getRouter().openGameDetail(context, gameId);
    }

    @Override
    public void showInvestDetail(Context context, String investId, String parentId, String investType) {
        getRouter().openInvestDetail(context, investId, parentId, investType);
    }

    @Override
    public void showCommentDetail(Context context, String commentId, String parentId, String investType) {
        getRouter().openComment(context, commentId, parentId, investType);
    }

    @Override
    public void showArticleInvestStatus(Context context, int accid) {
        getRouter().openInvestHistoryById(context, accid);
    }

    /**
     * Returns a fresh LiveData that gets exactly one value, through postValue: true on success and
     * false on error. The Boolean the SDK returns on success is ignored.
     */
    public LiveData<Boolean> follow(String accid) {
        final MutableLiveData<Boolean> result = new MutableLiveData<>();
        getFollowAction().follow(accid, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                result.postValue(true);
            }

            @Override
            public void onError(Throwable reason) {
                reason.printStackTrace();
                result.postValue(false);
            }
        });
        return result;
    }

}
