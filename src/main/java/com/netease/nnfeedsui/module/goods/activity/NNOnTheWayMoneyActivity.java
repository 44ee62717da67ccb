/*
 * Shows a web page in an NNCommonWebView with a loading progress bar. onCreate inflates the
 * layout, and loadUrl fills FeedsConfig.WebUrls.transitCashUrlFormat with the current user's id
 * and the SDK app key, loads the result and then installs ProgressChromeClient. That client drives
 * the JS bridge and the progress bar as the page loads, and Companion.start opens the screen from
 * any Context.
 */
package com.netease.nnfeedsui.module.goods.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.BaseActivity;
import com.netease.bima.webview.BIMAWebView;
import com.netease.nnfeedsui.FeedsSdk;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.widget.NNCommonWebView;

import java.util.Arrays;
import java.util.HashMap;

public final class NNOnTheWayMoneyActivity extends BaseActivity {

    public static final NNOnTheWayMoneyActivity.Companion Companion = new NNOnTheWayMoneyActivity.Companion(null);

    /**
     * View cache for getCachedView; it is created on first use.
     */
    private HashMap viewCache;

    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nn_activity_on_the_way_money);
        this.initView();
        this.loadUrl();
    }

    private final void initView() {

    }

    /**
     * The user id is null when FeedsSdk has no instance or no user, and the app key is null when
     * there is no instance; both are passed to String.format as its two arguments, in that order.
     */
    private final void loadUrl() {
        String urlFormat = FeedsConfig.WebUrls.transitCashUrlFormat;
        NNCommonWebView webView = (NNCommonWebView) this.getCachedView(R.id.web_view);
        Object[] args = new Object[2];
        FeedsSdk sdk = FeedsSdk.getInstance();
        NNUser user;
        String userId;
        if (sdk != null && (user = sdk.getUser()) != null) {
            userId = user.getUserId();
        } else {
            userId = null;
        }
        args[0] = userId;
        FeedsSdk sdk1 = FeedsSdk.getInstance();
        args[1] = sdk1 != null ? sdk1.getAppKey() : null;
        webView.loadUrl(String.format(urlFormat, Arrays.copyOf(args, args.length)));
        NNCommonWebView view = (NNCommonWebView) this.getCachedView(R.id.web_view);
        Intrinsics.checkExpressionValueIsNotNull(view, "web_view");
        view.setWebChromeClient((WebChromeClient) (new NNOnTheWayMoneyActivity.ProgressChromeClient()));
    }

    /**
     * Calls findViewById only on a cache miss; a cached null still counts as a miss.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public static final class Companion {
        public final void start( Context from, String source) {
            // Unlike the goods list start, a null from or source throws here instead of doing
            // nothing.
            Intrinsics.checkParameterIsNotNull(from, "from");
            Intrinsics.checkParameterIsNotNull(source, "source");
            Intent intent = new Intent();
            intent.setClass(from, NNOnTheWayMoneyActivity.class);
            intent.putExtra("source", source);
            boolean fromActivity = from instanceof Activity;
            if (!fromActivity) {
                // Starting an activity from a non-Activity context without this flag throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            from.startActivity(intent);
        }

        private Companion() {
        }

        public Companion( DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    private final class ProgressChromeClient extends WebChromeClient {
        /**
         * Forwards every progress step to loadJsBridge when the view is a BIMAWebView. It then
         * hides the bar at 100 and otherwise shows it with the current value, so a step of 40 sets
         * the progress to 40.
         */
        public void onProgressChanged( WebView view, int newProgress) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            super.onProgressChanged(view, newProgress);
            if (view instanceof BIMAWebView) {
                ((BIMAWebView) view).loadJsBridge(newProgress);
            }

            if (newProgress == 100) {
                ProgressBar progressBar = (ProgressBar) NNOnTheWayMoneyActivity.this.getCachedView(R.id.web_loading_pb);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "web_loading_pb");
                progressBar.setVisibility(View.GONE);
            } else {
                ProgressBar progressBar = (ProgressBar) NNOnTheWayMoneyActivity.this.getCachedView(R.id.web_loading_pb);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "web_loading_pb");
                progressBar.setVisibility(View.VISIBLE);
                progressBar = (ProgressBar) NNOnTheWayMoneyActivity.this.getCachedView(R.id.web_loading_pb);
                Intrinsics.checkExpressionValueIsNotNull(progressBar, "web_loading_pb");
                progressBar.setProgress(newProgress);
            }

        }
    }

    // Static forms of the companion members, for the Kotlin callers.
    public static void start(Context from, String source) {
        Companion.start(from, source);
    }
}
