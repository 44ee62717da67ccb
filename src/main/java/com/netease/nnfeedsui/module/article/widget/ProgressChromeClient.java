/*
 * A chrome client that, on each load-progress update, lets a BIMAWebView load its JavaScript
 * bridge for that progress, lifts the network-image block once progress reaches 100, and then
 * forwards the value to an optional listener.
 */
package com.netease.nnfeedsui.module.article.widget;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import kotlin.jvm.internal.Intrinsics;

import com.netease.bima.webview.BIMAWebView;

public final class ProgressChromeClient extends WebChromeClient {
    private ProgressListener listener;

    public ProgressChromeClient() {
    }

    public final void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (view instanceof BIMAWebView) {
            ((BIMAWebView)view).loadJsBridge(newProgress);
        }

        // This pairs with the article view, which blocks network images at setup, so images load
        // only after the page is complete.
        if (newProgress >= 100 && view != null) {
            WebSettings settings = view.getSettings();
            if (settings != null) {
                settings.setBlockNetworkImage(false);
            }
        }

        if (this.listener != null) {
            ProgressListener currentListener = this.listener;
            if (currentListener == null) {
                Intrinsics.throwNpe();
            }

            currentListener.onProgress(newProgress);
        }

    }
}
