/*
 * Routes a clicked news item to the matching detail screen and can first load the item by id.
 * openNews reports and tracks the click, then dispatches on infoType to the article, picture-set
 * or video screen or to AdUtils. Off Wi-Fi, a video first asks for confirmation in a dialog whose
 * listeners start playback or re-enable the clicked view. fetchAndOpen requests the detail from
 * NNServerApi and hands the result to OnSuccessCallback, which tags the scene and calls openNews,
 * or to OnErrorCallback, which logs and toasts; both run the caller's onFinish first.
 */
package com.netease.nnfeedsui.module.feeds;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.ActivityUtil;
import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.NNServerApi;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.article.NNArticleActivity;
import com.netease.nnfeedsui.module.picsets.NNPicSetGalleryActivity;
import com.netease.nnfeedsui.module.video.NNVideoPlayActivity;
import com.netease.nnfeedsui.report.Reporter;
import com.netease.nnfeedsui.util.AdUtils;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.RxExtensionsKt;

import im.yixin.util.NetworkUtil;

public final class NewsClickHandler {
    public static final NewsClickHandler INSTANCE = new NewsClickHandler();

    private static String TAG = "NNFeedsClickActionImp";

    private NewsClickHandler() {
        TAG = "NNFeedsClickActionImp";
    }

    // Entry points used by the callbacks in this package to reach the private methods.
    public static final void access$openWithScene(NewsClickHandler handler, Context context, NNNewsInfo newsInfo,
                                                  String source, String scene) {
        handler.openWithScene(context, newsInfo, source, scene);
    }

    public static final void access$logError(NewsClickHandler handler, Throwable throwable) {
        handler.logError(throwable);
    }

    // Default-argument entry: bit 8 of the mask means no view was given.
    public static void openNews$default(NewsClickHandler handler, Context context, NNNewsInfo newsInfo,
                                        String source, View view, int mask, Object marker) {
        handler.openNews(context, newsInfo, source, (mask & 8) != 0 ? null : view);
    }

    public void openNews(Context context, NNNewsInfo newsInfo, String source, View view) {
        // A null context skips everything, including reporting and tracking.
        if (context != null) {
            Reporter.INSTANCE.reportNewsClick(newsInfo);
            EventTracker.trackNewsClick(source, newsInfo);

            // Reporting and tracking happen before dispatch, so they are recorded even for an
            // unknown infoType.
            EventTracker.trackDetailPageLoad(newsInfo.infoType, newsInfo.infoId, source);

            String str = newsInfo.infoType;
            if (Intrinsics.areEqual(str, FeedsConfig.articleType)) {  // 文章类型
                NNArticleActivity.Companion.start(context, newsInfo);
            } else if (Intrinsics.areEqual(str, FeedsConfig.picsetType)) {   // 图集
                NNPicSetGalleryActivity.Launcher.start(context, newsInfo);
            } else if (Intrinsics.areEqual(str, FeedsConfig.videoType)) {  // 视频
                openVideo(context, newsInfo, view);
            } else if (Intrinsics.areEqual(str, "list_feed") || Intrinsics.areEqual(str, "article_recommend")) {
                AdUtils.handleNewsClick(newsInfo, context);
            } else {
                LogUtil2.debug(TAG, "Unknown new uiType  ");
            }
        }

    }

    private void openVideo(Context context, NNNewsInfo newsInfo, View view) {
        // Any value from getNetType other than "wifi" counts as not on Wi-Fi.
        boolean wifiNotConnected = !Intrinsics.areEqual(NetworkUtil.getNetType(context), "wifi");
        // The confirmation dialog needs a live Activity; with any other context, or an activity
        // that is no longer alive, the video opens directly even off Wi-Fi.
        if (wifiNotConnected && context instanceof Activity && ActivityUtil.isActivityAlive((Activity) context)) {
            showWifiDialog(context, newsInfo, view);
        } else
            // wifi网络播放视频直接进入播放页
            NNVideoPlayActivity.Launcher.start(context, newsInfo);
    }

    /**
     * Confirming starts playback; cancelling only dismisses the dialog and makes the passed view
     * clickable again, when one was given.
     */
    private void showWifiDialog(Context context, NNNewsInfo newsInfo, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setMessage(R.string.nn_wifi_confirm);
        builder.setPositiveButton(R.string.nn_ok, new OnWifiConfirmListener(context, newsInfo));
        builder.setNegativeButton(R.string.nn_cancel, new OnWifiCancelListener(view));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    // Default-argument entry: bit 0x10 of the mask means no callback was given.
    public static void fetchAndOpen$default(NewsClickHandler handler, Context context, String newsId,
                                            String source, String scene, Function0<Unit> onFinish,
                                            int mask, Object marker) {
        // A mask with bit 0x10 set passes EmptyCallback.INSTANCE in place of onFinish; any other
        // mask passes onFinish as given.
        handler.fetchAndOpen(context, newsId, source, scene,
                (mask & 0x10) != 0 ? (Function0<Unit>) EmptyCallback.INSTANCE : onFinish);
    }

    public void fetchAndOpen(Context context, String newsId, String source,
                             String scene, Function0<Unit> onFinish) {
        // With a null context or a null or empty id nothing is requested and onFinish is not
        // called.
        if (context != null && !(newsId == null || newsId.length() == 0)) {
            // Failures go to OnErrorCallback and a loaded NNNewsInfo goes to OnSuccessCallback;
            // each runs onFinish before its own work.
            NNServerApi api = NNServerApi.get();
            // The second argument of both calls is left to its default.
            RxExtensionsKt.subscribeWithCallbacks$default(
                    NNServerApi.DefaultImpls.getCommonNewsDetail$default(api, newsId, null, 2, null),
                    new OnErrorCallback(onFinish),
                    null,
                    new OnSuccessCallback(onFinish, context, source, scene), 2, null);
        }
    }

    private void openWithScene(Context context, NNNewsInfo newsInfo,
                               String source, String scene) {
        // Writes the scene onto the fetched item and sets the comment scene to "bottomBar" before
        // opening; with no view passed, a cancelled Wi-Fi dialog has no view to re-enable.
        newsInfo._scene = scene;
        newsInfo._comment_scene = "bottomBar";
        openNews(context, newsInfo, source, null);
    }

    private void logError(Throwable throwable) {
        // The failure is logged, and the throwable's message alone becomes the toast text.
        LogUtil2.verbose(TAG, "获取新闻详情数据失败:" + throwable.getMessage());
        ToastUtils.showToast(throwable.getMessage());
    }

}
