/*
 * Shares a text request through whichever channel is tapped. Each override lets the base class
 * build and register the client, records an "invite_channel_clk" event naming the channel, then
 * hands over the request. The request argument must be a TextShareRequest, since every channel
 * casts it.
 */
package com.netease.bima.share.impl;

import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;

import com.netease.bima.share.impl.bima.ActivityResultHandler;
import com.netease.bima.share.impl.qq.QQShare;
import com.netease.bima.share.impl.wechat.WeChatShare;
import com.netease.bima.share.impl.weibo2.WeiboAuthResult;
import com.netease.bima.share.impl.weibo2.WeiboShare;
import com.netease.bima.share.request.TextShareRequest;
import com.netease.bima.stat.StatTracker;

public class BMShareImageFragmentImpl extends BMShareFragmentImpl {

	@Override
	protected ActivityResultHandler createBimaShare(boolean timeline) {
		ActivityResultHandler bimaHandler = super.createBimaShare(timeline);
		if (bimaHandler != null) {
			trackEvent("invite_channel_clk", "invite", null, new StatTracker.Builder().put("channel", "bima").getParams());
			// The Bima handler gets shareImage directly, while QQ and WeChat go through
			// bindTextRequest, which calls the same method.
			bimaHandler.shareImage((TextShareRequest) request);
		}
		return bimaHandler;
	}

	@Override
	protected QQShare createQQShare(boolean qzone) {
		QQShare qqShare = super.createQQShare(qzone);
		if (qqShare != null) {
			trackEvent("invite_channel_clk", "invite", null, new StatTracker.Builder().put("channel", "qq").getParams());
			bindTextRequest(qqShare);
		}
		return qqShare;
	}

	@Override
	protected WeChatShare createWechatShare(boolean timeline) {
		WeChatShare weChatShare = super.createWechatShare(timeline);
		if (weChatShare != null) {
			trackEvent("invite_channel_clk", "invite", null, new StatTracker.Builder().put("channel", "wx").getParams());
			bindTextRequest(weChatShare);
		}
		return weChatShare;
	}

	@Override
	protected WeiboShare createWeiboShare() {
		final WeiboShare weiboShare = super.createWeiboShare();
		if (weiboShare != null) {
			trackEvent("invite_channel_clk", "invite", null, new StatTracker.Builder().put("channel", "wb").getParams());
			// Weibo shares only after an auth result arrives: on a successful WeiboAuthResult,
			// login starts and then the text request is bound. With this fragment as owner,
			// delivery stops once the fragment is destroyed.
			weiboShare.getResultLiveData().observe(this, new Observer() {
				@Override
				public void onChanged(@Nullable Object result) {
					handleResult((WeiboAuthResult) result);
				}

				public void handleResult(@Nullable WeiboAuthResult authResult) {
					if (authResult.isSuccess()) {
						weiboShare.startLogin();
						bindTextRequest(weiboShare);
					}
				}
			});
		}
		return weiboShare;
	}
}
