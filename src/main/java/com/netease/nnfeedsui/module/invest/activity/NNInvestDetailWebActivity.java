package com.netease.nnfeedsui.module.invest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.bima.webview.JsMessage;
import com.netease.nnfeedsui.constant.FeedsConfig;

/**
 * Page of one investment in a news item (the H5 invest detail). The page asks for a signed token and hands over the investment's detail, which drives the cancel-invest button.
 */
public final class NNInvestDetailWebActivity extends NNBaseInvestWebViewActivity {
    public static final Companion Companion = new Companion();

    /**
     * Bridge calls of the page: a signed token, and the investment's detail.
     */
    private static final String JS_CALL_WITH_TOKEN = "callNativeWithToken";
    private static final String JS_INVEST_DETAIL = "investDetail";

    public static void start(Context context, String newsId) {
        Companion.start(context, newsId, null);
    }

    public static void start(Context context, String newsId, String investId) {
        Companion.start(context, newsId, investId);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, String newsId, String investId) {
            if (context == null || newsId == null) {
                return;
            }
            Intent intent = new Intent(context, NNInvestDetailWebActivity.class);
            intent.putExtra("title", "投资详情");
            intent.putExtra("url", String.format(FeedsConfig.WebUrls.detailUrlFormat, newsId, investId != null ? investId : ""));
            intent.putExtra("itemId", newsId);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    public void handleJsMessage(JsMessage message) {
        if (JS_CALL_WITH_TOKEN.equals(message.getMethodName())) {
            callNativeWithToken(message.getJsonData(), message.getCallbackId());
        } else if (JS_INVEST_DETAIL.equals(message.getMethodName())) {
            handleInvestDetail(message.getJsonData(), message.getCallbackId());
        }
    }
}
