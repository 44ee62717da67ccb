/*
 * Forwards each page-load progress update to a bridged web view's loadJsBridge and leaves other
 * WebView types to the default handling.
 */
package com.netease.nnfeedsui.module.invest.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.netease.bima.webview.BIMAWebView;

public final class ProgressWebChromeClient extends WebChromeClient {
    ProgressWebChromeClient() {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (view instanceof BIMAWebView) {
            ((BIMAWebView) view).loadJsBridge(newProgress);
        }

    }
}
