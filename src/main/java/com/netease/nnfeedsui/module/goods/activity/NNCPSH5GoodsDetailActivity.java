/*
 * Shows a goods detail web page in a full-screen WebView whose URL arrives as the "detailUrl"
 * intent extra. onCreate sets the layout, reads the URL, then loads it and wires the views.
 * Callers start it through the static launcher, which refuses empty URLs. A progress bar tracks
 * page loading through a chrome client, and back presses step through the WebView history before
 * closing. Every view lookup goes through a per-activity id cache.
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

import com.netease.base.BaseActivity;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.widget.NNCommonTitleView;
import com.netease.nnfeedsui.widget.NNCommonWebView;

import java.util.HashMap;

public final class NNCPSH5GoodsDetailActivity extends BaseActivity {
    /**
     * Single shared launcher; the marker-argument constructor only delegates to the private one.
     */
    public static final Launcher launcher = new Launcher(null);
    /**
     * Lazily created map from view id to found view, filled by findCachedView.
     */
    private HashMap viewCache;
    private String detailUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nn_activity_cps_h5_goods_detail);
        // The URL must be read before initViews, which loads it straight away.
        initDetailUrl();
        initViews();
    }

    private final void initDetailUrl() {
        final String detailUrlExtra = this.getIntent().getStringExtra("detailUrl");
        this.detailUrl = detailUrlExtra;
    }

    private final void initViews() {
        ((NNCommonWebView)this.findCachedView(R.id.web_view)).loadUrl(this.detailUrl);
        NNCommonWebView webView = (NNCommonWebView)this.findCachedView(R.id.web_view);
        // Replaces the chrome client so that load progress drives the progress bar.
        webView.setWebChromeClient((WebChromeClient)(new NNCPSH5GoodsDetailActivity.ProgressWebChromeClient()));
        ((NNCommonTitleView)this.findCachedView(R.id.title_view)).setLeftBtnListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The title bar's left button closes the page at once, skipping WebView history,
                // unlike the back key.
                NNCPSH5GoodsDetailActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        NNCommonWebView webView = (NNCommonWebView)this.findCachedView(R.id.web_view);

        // Back first steps through pages visited inside the WebView; only when there is no history
        // does the default behavior close the activity.
        if (webView.canGoBack()) {
            webView = (NNCommonWebView)this.findCachedView(R.id.web_view);

            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    // Finds a view by id and caches it for later lookups.
    public View findCachedView(int id) {
        if(viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View)viewCache.get(Integer.valueOf(id));
        // A miss, or a cached null from an id absent in the layout, falls through to findViewById
        // again, so absent ids are looked up on every call.
        if(view == null) {
            view = this.findViewById(id);
            viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public static final class Launcher {
        public final void start(Context from, String detailUrl, String source) {
            // A null or empty URL makes the call do nothing, so no page opens.
            if(detailUrl != null && detailUrl.length() != 0) {
                Intent intent = new Intent();
                intent.setClass(from, NNCPSH5GoodsDetailActivity.class);
                intent.putExtra("detailUrl", detailUrl);
                intent.putExtra("source", source);
                // Starting an activity from a non-Activity context such as an application context
                // needs the new task flag.
                if(!(from instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                from.startActivity(intent);
            }
        }

        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }

    private final class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100; at 100 the bar is hidden, and below that it is shown
            // with the current value, e.g. 40 shows the bar at 40.
            if(newProgress == 100) {
                ProgressBar progressBar = (ProgressBar)NNCPSH5GoodsDetailActivity.this.findCachedView(R.id.web_loading_pb);
                progressBar.setVisibility(View.GONE);
            } else {
                ProgressBar progressBar = (ProgressBar)NNCPSH5GoodsDetailActivity.this.findCachedView(R.id.web_loading_pb);
                progressBar.setVisibility(View.VISIBLE);
                progressBar = (ProgressBar)NNCPSH5GoodsDetailActivity.this.findCachedView(R.id.web_loading_pb);
                progressBar.setProgress(newProgress);
            }

        }
    }
}
