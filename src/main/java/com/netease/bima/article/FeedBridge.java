/*
 * Static facade over the feeds SDK singleton. Some calls build the SDK on demand through
 * getOrInitFeedSdk. The others use FeedsSdk.getInstance() only and do nothing until the SDK
 * exists. It also converts the app's UserInfo to the SDK's NNUser and routes SDK refresh and login
 * callbacks back into the app.
 */
package com.netease.bima.article;

import android.content.Context;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.build.AppKeys;
import com.netease.bima.build.BuildInfo;
import com.netease.bima.core.db.entity.UserInfo;
import com.netease.bima.core.proto.model.TokenInfo;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.RefreshListener;
import com.netease.nnfeedsui.data.model.NNUser;

public class FeedBridge {

    /**
     * Called when the feeds SDK reports a refresh after openFeedAccount.
     */
    public interface FeedCallback {
        void onComplete();
    }

    /**
     * Builds the singleton from the application context rather than the passed context. The app
     * key, secret and version come from the build helpers.
     */
    public static void initFeeds(Context appContext) {
        new FeedsSdk.FeedsSdkBuilder().setAppKey(AppKeys.getSignatureHash())
                .setAppSecret(AppKeys.getCrashKey())
                .setContext(appContext.getApplicationContext())
                .setChannel("quanquan")
                .setSdkVersion(BuildInfo.getVersionString())
                .build();
    }

    /**
     * Lazily initializes the SDK on first use; can still return null if building does not register
     * an instance.
     */
    private static FeedsSdk getOrInitFeedSdk(Context onContext) {
        FeedsSdk sdkInstance = FeedsSdk.getInstance();
        if (sdkInstance == null) {
            initFeeds(onContext);
            sdkInstance = FeedsSdk.getInstance();
        }
        return sdkInstance;
    }

    /**
     * Initializes the SDK first if needed, then resets its login time.
     */
    public static void releaseFeeds(Context context) {
        Context appContext = context.getApplicationContext();
        FeedsSdk sdkInstance = getOrInitFeedSdk(appContext);
        if (sdkInstance != null) {
            sdkInstance.resetLoginTime();
        }
    }

    public static void setFeedUserFromContact(Context context, UserInfo userInfo) {
        FeedsSdk sdkInstance = getOrInitFeedSdk(context);
        if (sdkInstance != null) {
            sdkInstance.setUser(toFeedUser(userInfo));
        }
    }

    /**
     * The listener is set before the token is handed over. onRefresh calls the callback, and
     * onLogin opens the homepage of the SDK user's id and reports that id.
     */
    public static void openFeedAccount(Context context, TokenInfo tokenInfo, final FeedCallback callback) {
        FeedsSdk sdkInstance = getOrInitFeedSdk(context);
        if (sdkInstance != null) {
            sdkInstance.setRefreshListener(new RefreshListener() {
                @Override
                public void onRefresh() {
                    callback.onComplete();
                }

                @Override
                public void onLogin(Context context, NNUser user) {
                    String accountId = user.getUserId();
                    BimaRouter.MainRouter.openHomepage(accountId, new FriendSourceInfo(5));
                    ArticleReporter.reportName(accountId);
                }
            });
            sdkInstance.onConfigUpdate(tokenInfo);
        }
    }

    /**
     * Unlike the methods above, the four below never initialize the SDK; they are no-ops before it
     * exists.
     */
    public static void resetFeeds() {
        FeedsSdk sdkInstance = FeedsSdk.getInstance();
        if (sdkInstance != null) {
            sdkInstance.initDataAsync();
        }
    }

    public static void setFeedUser(UserInfo userInfo) {
        FeedsSdk sdkInstance = FeedsSdk.getInstance();
        if (sdkInstance != null) {
            sdkInstance.setUser(toFeedUser(userInfo));
        }
    }

    public static void syncArticle(TokenInfo source) {
        FeedsSdk sdkInstance = FeedsSdk.getInstance();
        if (sdkInstance != null) {
            sdkInstance.onConfigUpdate(source);
        }
    }

    /**
     * Runs the SDK's pending task for that account, passing whether identity verification
     * succeeded; IdentityVerifyProxy calls this.
     */
    public static void setFeedStatus(String accountId, boolean passed) {
        FeedsSdk sdkInstance = FeedsSdk.getInstance();
        if (sdkInstance != null) {
            sdkInstance.runPendingTask(accountId, passed);
        }
    }

    /**
     * Copies only the id, nickname and icon; other UserInfo fields are not passed to the SDK.
     */
    private static NNUser toFeedUser(UserInfo userInfo) {
        NNUser feedUser = new NNUser();
        feedUser.setUserId(userInfo.getAccid());
        feedUser.setNickName(userInfo.getNick());
        feedUser.setAvatar(userInfo.getIcon());
        return feedUser;
    }

}
