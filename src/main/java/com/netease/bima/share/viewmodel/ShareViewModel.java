/*
 * Stores one share client per platform (Weibo, WeChat, QQ) and an activity-result handler in
 * MutableLiveData, so they live as long as the view model. It also holds the ShareResult LiveData
 * that observers watch. Every setter uses postValue, so a new value is applied only when the main
 * thread runs the posted task. A getter called straight after a setter can therefore still return
 * the old value or null. The setShareClient overloads and the alias getters all route to the same
 * fields.
 */
package com.netease.bima.share.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.share.ShareResult;
import com.netease.bima.share.impl.bima.ActivityResultHandler;
import com.netease.bima.share.impl.qq.QQShare;
import com.netease.bima.share.impl.wechat.WeChatShare;
import com.netease.bima.share.impl.weibo2.WeiboShare;

/**
 * Holds the per-platform share clients so they outlive configuration changes.
 */
public class ShareViewModel extends BMViewModel {
    private MutableLiveData<WeiboShare> weiboShareLiveData = new MutableLiveData<>();
    private MutableLiveData<WeChatShare> weChatShareLiveData = new MutableLiveData<>();
    private MutableLiveData<QQShare> qqShareLiveData = new MutableLiveData<>();
    private MutableLiveData<ActivityResultHandler> resultHandlerLiveData = new MutableLiveData<>();
    //分享结果
    private MutableLiveData<ShareResult> shareResultLiveData = new MutableLiveData<>();

    public ShareViewModel(Application application) {
        super(application);
    }

    /**
     * Returns the same instance every time, so it can be handed to a client whose outcomes should
     * reach this model's observers.
     */
    public MutableLiveData<ShareResult> getShareResult() {
        return shareResultLiveData;
    }

    public void setWeChatShare(WeChatShare share) {
        weChatShareLiveData.postValue(share);
    }

    /**
     * The overload is chosen at compile time from the argument's static type. An object
     * implementing several client interfaces needs a cast, or the call is ambiguous.
     */
    public void setShareClient(WeiboShare shareClient) {
        weiboShareLiveData.postValue(shareClient);
    }

    public void setShareClient(QQShare shareClient) {
        setQQShare(shareClient);
    }

    public void setShareClient(WeChatShare shareClient) {
        setWeChatShare(shareClient);
    }

    public void setShareClient(ActivityResultHandler shareClient) {
        setActivityResultHandler(shareClient);
    }

    /**
     * Same as getShareClient.
     */
    public WeiboShare getWeiboShare() {
        return getShareClient();
    }

    /**
     * Same as getQQShare.
     */
    public QQShare getQqShare() {
        return getQQShare();
    }

    /**
     * Same as getActivityResultHandler.
     */
    public ActivityResultHandler getBimaHandler() {
        return getActivityResultHandler();
    }

    /**
     * The WeChat client, which takes the share events of WeChat's answers.
     */
    public WeChatShare getContentHandler() {
        return getWeChatShare();
    }

    /**
     * Returns null until a posted value has been applied on the main thread.
     */
    public WeiboShare getShareClient() {
        return weiboShareLiveData.getValue();
    }

    public WeChatShare getWeChatShare() {
        return weChatShareLiveData.getValue();
    }

    public QQShare getQQShare() {
        return qqShareLiveData.getValue();
    }

    public void setQQShare(QQShare share) {
        qqShareLiveData.postValue(share);
    }

    public ActivityResultHandler getActivityResultHandler() {
        return resultHandlerLiveData.getValue();
    }

    public void setActivityResultHandler(ActivityResultHandler handler) {
        resultHandlerLiveData.postValue(handler);
    }
}
