/*
 * Navigation actions for investment screens, supplied through UriRouter.setNavigator and called by
 * the news-detail and quanquan handlers with values taken from link query parameters.
 */
package com.netease.bima.appkit.util;

import android.content.Context;

public interface InvestNavigator {
    void showTodayInvest(Context context);

    void showGameInvest(Context context, int gameInvestId);

    void showMyInvest(Context context, String type);

    void showInvestGroup(Context context, String id, String it);

    void showInvestDetail(Context context, String type, String itemId, String periodId);

    void showArticleInvestStatus(Context context, int status);

    void showStatusList(Context context, String momentId);

    void showCommentDetail(Context context, String momentId, String commentId, String subcommetId);

    void openArticleDetail(Context context, String articleId);
}
