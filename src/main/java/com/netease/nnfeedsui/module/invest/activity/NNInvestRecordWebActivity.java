package com.netease.nnfeedsui.module.invest.activity;

import com.netease.bima.webview.JsMessage;

/**
 * Page of the user's invest record of a news item (H5), with the same bridge as the invest
 * detail page: a signed token, and the investment's detail.
 */
public final class NNInvestRecordWebActivity extends NNBaseInvestWebViewActivity {
    private static final String JS_CALL_WITH_TOKEN = "callNativeWithToken";
    private static final String JS_INVEST_DETAIL = "investDetail";

    @Override
    public void handleJsMessage(JsMessage message) {
        if (JS_CALL_WITH_TOKEN.equals(message.getMethodName())) {
            callNativeWithToken(message.getJsonData(), message.getCallbackId());
        } else if (JS_INVEST_DETAIL.equals(message.getMethodName())) {
            handleInvestDetail(message.getJsonData(), message.getCallbackId());
        }
    }
}
