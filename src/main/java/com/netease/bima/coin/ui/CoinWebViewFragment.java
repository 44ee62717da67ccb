/*
 * Sets up a web view fragment for the coin screens. It paints the web view and the toolbar in the
 * coin background color. After the first page load that is not a 404, the web view may extend
 * under the toolbar, and the toolbar's alpha follows the web view's vertical scroll. The
 * scrollBound flag makes this binding happen at most once per instance. WebScrollCallback is how
 * ToolbarScrollHelper reads the alpha and hears scroll changes.
 */
package com.netease.bima.coin.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.bima.appkit.ui.helper.ToolbarScrollHelper;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;
import com.netease.bima.coin.R;
import com.netease.bima.webview.BIMAWebView;
import com.netease.bima.webview.fragment.WebViewFragment;

public class CoinWebViewFragment extends WebViewFragment {

    private boolean scrollBound;

    public static WebViewFragment newInstance2(Bundle bundle) {
        WebViewFragment fragment = new CoinWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The color is applied only when the web view sits in a RelativeLayout, the same params
        // type onPageLoadFinished later casts to. The second call sets the color that remains.
        if (webView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setBackgroundColor(ContextCompat.getColor(webView.getContext(), R.color.coin_background));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbar.setDarkTheme(true);
        toolbar.setBackgroundColor(ContextCompat.getColor(toolbar.getContext(), R.color.coin_background));
    }

    @Override
    protected void onPageLoadFinished(boolean between404) {
        super.onPageLoadFinished(between404);
        // Removing the BELOW rule lets the web view start at the top of its parent, under the
        // toolbar, so the toolbar can fade over the content as the page scrolls.
        if (!between404 && !scrollBound) {
            scrollBound = true;
            ((RelativeLayout.LayoutParams) webView.getLayoutParams()).removeRule(RelativeLayout.BELOW);
            ToolbarScrollHelper.bindScrollSource(toolbar, new WebScrollCallback(webView), false);
        }
    }

    private static class WebScrollCallback implements ToolbarScrollHelper.ScrollAlphaSource {

        private final BIMAWebView webView;

        WebScrollCallback(BIMAWebView webView) {
            this.webView = webView;
        }

        @Override
        public float computeAlpha(int height) {
            // Alpha is the scroll offset as a fraction of height, capped at 1. With height 200,
            // scrollY 50 gives 0.25 and scrollY 300 gives 1. A zero height returns fully opaque
            // instead of dividing by zero.
            if (height == 0) return 1f;
            float top = webView.getScrollY() * 1f / height;
            return top > 1 ? 1 : top;
        }

        @Override
        public void listenScroll(final BMCompatToolbar toolbar, final Runnable listener) {
            // Every scroll change of the web view runs the helper's listener, whatever the
            // offsets.
            webView.addOnScrollChangeListener(new BIMAWebView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    listener.run();
                }
            });
        }
    }
}
