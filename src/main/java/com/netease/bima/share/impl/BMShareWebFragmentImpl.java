/*
 * Link-sharing variant of the share fragment: it lets the base class build each platform target
 * and then attaches the link request to it. WeChat, QQ and the in-app handler are bound as soon as
 * they are created, while Weibo is bound only after its auth result reports success. Reporting
 * content opens a complaint screen for the link's image URL before the base behaviour runs.
 */
package com.netease.bima.share.impl;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.share.impl.bima.ActivityResultHandler;
import com.netease.bima.share.impl.qq.QQShare;
import com.netease.bima.share.impl.wechat.WeChatShare;
import com.netease.bima.share.impl.weibo2.WeiboAuthResult;
import com.netease.bima.share.impl.weibo2.WeiboShare;
import com.netease.bima.share.request.LinkShareRequest;

public class BMShareWebFragmentImpl extends BMShareFragmentImpl {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected WeChatShare createWechatShare(boolean showWhenNotWechatInstall) {
        WeChatShare wechatShare = super.createWechatShare(showWhenNotWechatInstall);
        // A null target from the base class is returned without binding.
        if (wechatShare != null) {
            bindLinkRequest(wechatShare);
        }
        return wechatShare;
    }

    @Override
    protected QQShare createQQShare(boolean showWhenNotQqInstall) {
        QQShare qqShare = super.createQQShare(showWhenNotQqInstall);
        if (qqShare != null) {
            bindLinkRequest(qqShare);
        }
        return qqShare;
    }

    @Override
    protected WeiboShare createWeiboShare() {
        final WeiboShare weiboShare = super.createWeiboShare();
        if (weiboShare != null) {
            // The observer is tied to this fragment's lifecycle. A failed auth result does
            // nothing, and a successful one starts login and then binds the link request.
            weiboShare
                    .getResultLiveData()
                    .observe(this, new Observer() {
                                @Override
                                public void onChanged(@NonNull Object o) {
                                    handleAuthResult((WeiboAuthResult) o);
                                }

                                public void handleAuthResult(@NonNull WeiboAuthResult result) {
                                    if (result.isSuccess()) {
                                        weiboShare.startLogin();
                                        bindLinkRequest(weiboShare);
                                    }
                                }
                            }
                    );
        }
        return weiboShare;
    }

    @Override
    protected ActivityResultHandler createBimaShare(boolean withoutRegister) {
        ActivityResultHandler handler = super.createBimaShare(withoutRegister);
        if (handler != null) {
            // Creating the in-app handler immediately starts the forward or timeline flow for the
            // link, which requires the inherited request to be a LinkShareRequest.
            handler.shareWeb(((LinkShareRequest) request));
        }
        return handler;
    }

    @Override
    protected void reportContent() {
        if (request instanceof LinkShareRequest) {
            LinkShareRequest linkShareRequest = (LinkShareRequest) request;
            // Without extras, the complaint screen gets only the image URL and an empty
            // FriendSourceInfo; with extras, it also receives them as parameters.
            if (linkShareRequest.getExtra() == null) {
                BimaRouter.ComplainRouter.openComplainText(((LinkShareRequest) request).getImageUrl(), new FriendSourceInfo());
            } else {
                BimaRouter.ComplainRouter.openComplainWithParams(linkShareRequest.getImageUrl(), new FriendSourceInfo(), linkShareRequest.getExtra());
            }
        }
        super.reportContent();
    }

}
