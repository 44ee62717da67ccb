/*
 * Builds WeChat open-SDK send requests for web pages and images and turns WeChat's later response
 * into a ShareResult. Each share wraps a media object in a WXMediaMessage, tags it with a
 * timestamped transaction and sends it to the friend or timeline scene chosen by isTimeline. The
 * response does not come back to this object directly: a caller must hand the payload to
 * handleEvent, which maps its code to a result code and message and posts them to the shared
 * LiveData.
 */
package com.netease.bima.share.impl.wechat.client;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Bitmap;

import com.netease.bima.appkit.AppConfig;
import com.netease.bima.core.session.ListenerRepository;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.impl.wechat.WeChatShare;
import com.netease.bima.share.request.LinkShareRequest;
import com.netease.bima.share.request.TextShareRequest;
import com.netease.bima.share.util.BitmapUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 */
public class WeChatShareImpl implements WeChatShare {
    private IWXAPI api;
    private MutableLiveData<ShareResult> resultData;

    public WeChatShareImpl(Context context, MutableLiveData<ShareResult> resultData) {
        this.resultData = resultData;
        // Registration happens once here, before any share call uses api.
        api = WXAPIFactory.createWXAPI(context, AppConfig.SignConfig.signKey, true);
        api.registerApp(AppConfig.SignConfig.signKey);
    }

    @Override
    public boolean shareWeb(LinkShareRequest message) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = message.getImageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = message.getTitle();
        msg.description = message.getLinkUrl();
        byte[] thumb = BitmapUtils.fileToBytes(message.getDescription());
        msg.thumbData = thumb;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isTimeline() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Returns sendReq's result, which only says whether the request was handed off; the share
        // outcome arrives later through handleEvent.
        return api.sendReq(req);
    }

    @Override
    public boolean shareImage(TextShareRequest message) {
        Bitmap bitmap = BitmapUtils.loadBitmap(message.getTitle());
        // A bitmap that fails to load ends the share with false and posts no result.
        if (bitmap == null) {
            return false;
        }
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // A 50x50 scaled copy serves as the thumbnail and is recycled once encoded, while the full
        // bitmap stays referenced by the image object.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
        msg.thumbData = BitmapUtils.toJpegBytes(thumb);
        thumb.recycle();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = isTimeline() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
    }

    @Override
    public boolean isAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Overridden to share to the WeChat timeline instead of a friend.
     */
    protected boolean isTimeline() {
        return false;
    }

    @Override
    public boolean isTimelineSupported() {
        // Compares the installed app's supported API level with the SDK's minimum level for
        // timeline sharing.
        return api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    private String buildTransaction(final String type) {
        // Example: type img at time 123 ms gives img123, while a null type yields just 123.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void handleEvent(ListenerRepository.Payload eeReq) {
        String errorMessage;
        int resultCode;
        // A null payload becomes -1, which matches none of the listed cases and is reported
        // through the default branch as an unknown error.
        int errorCode = eeReq != null ? eeReq.code : -1;
        switch (errorCode) {
            case BaseResp.ErrCode.ERR_OK:
                resultCode = Activity.RESULT_OK;
                errorMessage = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resultCode = Activity.RESULT_CANCELED;
                errorMessage = "用户取消";
                break;
            // Sits mid-switch but is still taken only when no case matches. Every failure code
            // shares RESULT_FIRST_USER and differs only in the message.
            default:
                resultCode = Activity.RESULT_FIRST_USER;
                errorMessage = "未知错误";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                resultCode = Activity.RESULT_FIRST_USER;
                errorMessage = "登录被拒绝";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                resultCode = Activity.RESULT_FIRST_USER;
                errorMessage = "不支持";
                break;
        }
        // Tagged wx_timeline or wx_friend by the same isTimeline hook that picked the send scene.
        resultData.postValue(new ShareResult(resultCode, errorMessage, isTimeline() ? "wx_timeline" : "wx_friend"));
    }
}
