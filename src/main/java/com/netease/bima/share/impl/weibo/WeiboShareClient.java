/*
 * Connects the app's WeiboShare interface to the Weibo SDK. The constructor registers the SDK with
 * the app key, redirect URL and permission scope, and builds a share handler and an SSO auth
 * helper for the given activity. Authorization outcomes come back through the WbAuthListener
 * callbacks and are posted to resultLiveData as WeiboAuthResult codes 1, 2 or 3. Share outcomes
 * come back through the WbShareCallback methods and are posted to the ShareResult LiveData the
 * caller supplied. The host forwards activity results to handleActivityResult and new intents to
 * handleNewIntent, and these are the entry points through which the helper and handler receive the
 * SDK's answers.
 */
package com.netease.bima.share.impl.weibo;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.SupportActivity;
import android.text.TextUtils;

import com.netease.bima.appkit.AppConfig;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.request.LinkShareRequest;
import com.netease.bima.share.request.TextShareRequest;
import com.netease.bima.share.util.BitmapUtils;
import com.netease.bima.share.impl.weibo2.WeiboAuthResult;
import com.netease.bima.share.impl.weibo2.WeiboShare;
import com.netease.bima.share.impl.weibo.auth.WeiboSsoAuth;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareClient implements WeiboShare, WbAuthListener, WbShareCallback {
    /**
     * One instance is created per client and returned by every getResultLiveData call. Codes
     * posted to it are 1 for success or already logged in, 2 for cancel, and 3 for failure.
     */
    private MutableLiveData<WeiboAuthResult> resultLiveData = new MutableLiveData<>();
    private WbShareHandler shareHandler;
    private WeiboSsoAuth authHelper;
    private Activity activity;
    private MutableLiveData<ShareResult> shareResultLiveData;

    public WeiboShareClient(SupportActivity activity, MutableLiveData<ShareResult> shareResultLiveData, String shareUrl) {
        this.activity = activity;
        this.shareResultLiveData = shareResultLiveData;
        shareHandler = new WbShareHandler(activity);
        // The scope is a single comma-separated string built by concatenating the pieces, so every
        // piece except the last must end with a comma.
        WbSdk.install(activity, new AuthInfo(activity
                , AppConfig.KeyConfig.WEIBO_APP_KEY
                , "https://api.weibo.com/oauth2/default.html"
                , "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog," + "invitation_write"));
        authHelper = new WeiboSsoAuth(activity, shareUrl);
    }

    @Override
    public MutableLiveData<WeiboAuthResult> getResultLiveData() {
        // When the helper reports a login and SSO is unavailable, success (code 1) is posted at
        // once and no authorization starts. Otherwise a new authorization starts on every call,
        // and its outcome arrives later through onSuccess, cancel or onFailure.
        if (authHelper.isLoggedIn() && !authHelper.isSsoAvailable()) {
            resultLiveData.postValue(new WeiboAuthResult(1));
        } else {
            authHelper.authorize(activity, this);
        }
        return resultLiveData;
    }

    @Override
    public void startLogin() {
        // Only registers the app with the share handler; it does not start authorization.
        shareHandler.registerApp();
    }

    @Override
    public boolean shareWeb(LinkShareRequest request) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        //分享标题+link+imageurl
        textObject.text = buildShareText(request.getTitle(), request.getLinkUrl(), request.getImageUrl());
        weiboMessage.textObject = textObject;
        // The bitmap is loaded from the request's description string. If loadBitmap returns null,
        // the message carries text only.
        Bitmap bitmap = BitmapUtils.loadBitmap(request.getDescription());
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
        }
        // Always returns true once the message is handed off. The real outcome arrives later
        // through the onWbShare callbacks.
        shareHandler.shareMessage(weiboMessage, true);
        return true;
    }

    @Override
    public boolean shareImage(TextShareRequest request) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // Here the text comes from the request content, and the bitmap comes from the title.
        textObject.text = request.getContent();
        weiboMessage.textObject = textObject;
        Bitmap bitmap = BitmapUtils.loadBitmap(request.getTitle());
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            weiboMessage.imageObject = imageObject;
        }
        shareHandler.shareMessage(weiboMessage, true);
        return true;
    }

    @Override
    public boolean isAppInstalled() {
        return WbSdk.isWbInstall(activity);
    }

    @Override
    public void onSuccess(Oauth2AccessToken token) {
        // The token is stored through the helper before success is posted.
        authHelper.saveToken(token);
        resultLiveData.postValue(new WeiboAuthResult(1));
    }

    @Override
    public void cancel() {
        resultLiveData.postValue(new WeiboAuthResult(2));
    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        // Code 3 carries the SDK's error message so observers can show or log it.
        resultLiveData.postValue(new WeiboAuthResult(3).
                withErrorMessage(errorMessage));
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        authHelper.handleAuthorizeResult(requestCode, resultCode, data);
    }

    @Override
    public void handleNewIntent(Intent data) {
        shareHandler.doResultIntent(data, this);
    }

    /**
     * Only linkUrl is normalized from null or empty. Title and imageUrl must be non-null, or the
     * length calls throw.
     */
    private String buildShareText(String title, String linkUrl, String imageUrl) {
        if (TextUtils.isEmpty(linkUrl)) {
            linkUrl = "";
        }
        String postfix = title;
        String prefix = imageUrl;
        //filter linkUrl
        if (postfix.length() + prefix.length() / 2 + 1 + linkUrl.length() > 140) {
            int prefixIndex = 140 - (postfix.length() + prefix.length() / 2 + 1);
            // If title plus half the image URL already exceeds 139, the link is dropped entirely.
            // When the cut happens, prefixIndex is always shorter than linkUrl, so substring stays
            // in range.
            if (prefixIndex < 0) {
                linkUrl = "";
            } else {
                linkUrl = linkUrl.substring(0, prefixIndex);
            }
        }
        // The order is link, a space, the image URL, then the title, with no separator between the
        // image URL and the title.
        return linkUrl + " " + prefix + postfix;
    }

    @Override
    public void onWbShareSuccess() {
        // Success and cancel carry the platform tag "weibo"; failure uses ShareResult's own
        // factory.
        shareResultLiveData.postValue(new ShareResult(Activity.RESULT_OK
                , null, "weibo"));
    }

    @Override
    public void onWbShareCancel() {
        shareResultLiveData.postValue(new ShareResult(Activity.RESULT_CANCELED
                , null, "weibo"));
    }

    @Override
    public void onWbShareFail() {
        shareResultLiveData.postValue(ShareResult.createFailure());
    }
}
