/*
 * Hosts an article page in a web view that also acts as a nested-scrolling child, so an enclosing
 * scroll container can take part in its scrolls through the helper the overrides delegate to.
 * Construction applies the web settings and installs a JavaScript callback that routes each bridge
 * message to handleJsMessage, which opens the image gallery for image-browse messages. Reading is
 * measured by calling startTiming, letting onScrollChanged track the deepest scroll, then calling
 * reportReadProgress, which sends the elapsed time and the share of the page seen for the current
 * news item.
 */
package com.netease.nnfeedsui.module.article.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.bima.webview.BIMAWebView;
import com.netease.bima.webview.JsMessage;
import com.netease.nnfeedsui.data.model.JsImgModel;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.article.NNImgGalleryActivity;
import com.netease.nnfeedsui.report.Reporter;

import java.util.List;

import org.json.JSONObject;

public final class NNArticleWebView extends BIMAWebView implements NestedScrollingChild2 {
    private final String TAG = "NNArticleWebView";

    /**
     * Wall-clock millis set by startTiming; zero means timing has not started, and
     * reportReadProgress then sends nothing.
     */
    private long startTime;

    /**
     * Every nested-scroll override delegates to this helper without a null check, so each
     * constructor creates it.
     */
    private NestedScrollingChildHelper childHelper;

    private NNNewsInfo news;

    /**
     * Deepest vertical scroll offset seen so far; it only grows, so scrolling back up does not
     * lower the reported progress.
     */
    private int maxScrollY;

    /**
     * Last image payload parsed from the page, replaced on each image-browse message.
     */
    private JsImgModel imgModel;

    public NNArticleWebView(Context context) {
        super(context);
        this.childHelper = new NestedScrollingChildHelper((View)this);
        this.initWebSettings();
    }

    public NNArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.childHelper = new NestedScrollingChildHelper((View)this);
        this.initWebSettings();
    }

    public final long getMStartTime() {
        return this.startTime;
    }

    public final void setMStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final NestedScrollingChildHelper getMChildHelper() {
        return this.childHelper;
    }

    public final void setMChildHelper(NestedScrollingChildHelper childHelper) {
        Intrinsics.checkParameterIsNotNull(childHelper, "<set-?>");
        this.childHelper = childHelper;
    }

    public final NNNewsInfo getNews() {
        return this.news;
    }

    public final void setNews(NNNewsInfo news) {
        this.news = news;
    }

    public final JsImgModel getImgModel() {
        return this.imgModel;
    }

    public final void setImgModel(JsImgModel imgModel) {
        this.imgModel = imgModel;
    }

    public final void initWebSettings() {
        this.setNestedScrollingEnabled(true);
        WebSettings settings = this.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
        settings.setDomStorageEnabled(true);
        settings = this.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
        settings.setDatabaseEnabled(true);
        settings = this.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
        settings.setAllowFileAccess(true);
        settings = this.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
        settings.setUseWideViewPort(true);
        // Pages loaded from file URLs may read other file URLs, while universal access from them
        // stays off; both setters need API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings = this.getSettings();
            Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
            settings.setAllowFileAccessFromFileURLs(true);
            settings = this.getSettings();
            Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings = this.getSettings();
            Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
            // Lets an HTTPS page load some insecure subresources, following the platform's
            // compatibility rules.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        this.getSettings().setAppCacheEnabled(true);
        settings = this.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
        // Pages are fetched from the network rather than from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings = this.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
        settings.setJavaScriptEnabled(true);
        // images are unblocked once the page has finished loading
        settings = this.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(settings, "settings");
        settings.setBlockNetworkImage(true);
        // Remote debugging of page content is turned on only on API 19 and above, and only when
        // the app is built debuggable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (this.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            BIMAWebView.setWebContentsDebuggingEnabled(true);
        }

        // Each message from the page is logged by its method name and then passed to
        // handleJsMessage in the same call.
        this.setJsCallback((JsCallback)(new NNArticleWebView.JsCallback() {
            @Override
            public final void onHandle(JsMessage it) {
                String tag = NNArticleWebView.this.TAG;
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                LogUtil2.debug(tag, it.getMethodName());
                NNArticleWebView.this.handleJsMessage(it);
            }
        }));
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return this.childHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        this.childHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return this.childHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return this.childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return this.childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    /**
     * Only messages whose method name matches JsBridgeAction's action name are handled; any other
     * name is ignored. The JSON payload is parsed with Gson into imgModel, then the gallery starts
     * with its image list and start index: a payload with current 2 opens at index 2, while a
     * missing current starts at index 0, and a null model also passes a null list.
     */
    public final void handleJsMessage(JsMessage message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        if (message.getMethodName().equals(JsBridgeAction.INSTANCE.getActionName())) {
            JSONObject jsonObject = message.getJsonData();
            LogUtil2.debug(this.TAG, jsonObject.toString());
            this.imgModel = (new Gson()).fromJson(jsonObject.toString(), JsImgModel.class);
            NNImgGalleryActivity.Launcher gallery = NNImgGalleryActivity.Launcher;
            Context context = this.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            List imgInfos = null;
            if (this.imgModel != null) {
                imgInfos = this.imgModel.getImgInfos();
            }

            int current;
            Integer currentValue;
            // The labeled block picks the start index: the model's current value when both the
            // model and the value exist, otherwise 0.
            resolveCurrent: {
                if (this.imgModel != null) {
                    currentValue = this.imgModel.getCurrent();
                    if (currentValue != null) {
                        current = currentValue.intValue();
                        break resolveCurrent;
                    }
                }

                current = 0;
            }

            gallery.start(context, imgInfos, current);
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.maxScrollY = Math.max(this.maxScrollY, t);
    }

    /**
     * Does nothing until startTiming has run. The furthest offset is the larger of the tracked
     * maximum and the current offset, and adding the screen height counts the part visible on
     * screen. For example, screen height 1920, furthest offset 1000 and scroll range 5840 give
     * (1920 + 1000) / 5840 = 0.5. A zero range or content height leaves progress at 0, and values
     * above 1 are capped at 1 when reported.
     */
    public final void reportReadProgress() {
        if (this.startTime > 0L) {
            int scrollOffset = this.computeVerticalScrollOffset();
            int maxOffset = Math.max(this.maxScrollY, scrollOffset);
            int scrollRange = this.computeVerticalScrollRange();
            int contentHeight = this.getContentHeight();
            // share of the page seen, counting the visible screen height
            float progress = 0.0F;
            if (scrollRange > 0 && contentHeight > 0) {
                progress = (float)(ScreenUtil2.getScreenHeight() + maxOffset) / scrollRange;
            }

            // Elapsed reading time in milliseconds since startTiming.
            long duration = System.currentTimeMillis() - this.startTime;
            // The report is sent only when a news item is set.
            if (this.news != null) {
                Reporter reporter = Reporter.INSTANCE;
                NNNewsInfo news = this.news;
                if (news == null) {
                    Intrinsics.throwNpe();
                }

                reporter.reportNewsBrowse(news, duration, Math.min((double)progress, 1.0D));
            }
        }

    }

    /**
     * Calling this again restarts the measured duration but leaves the tracked maximum scroll as
     * it is.
     */
    public final void startTiming() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Singleton that holds the method name a page uses to ask for the image gallery.
     */
    public static final class JsBridgeAction {
        private static String actionName = "browseImg";
        public static final NNArticleWebView.JsBridgeAction INSTANCE;

        public final String getActionName() {
            return actionName;
        }

        private JsBridgeAction() {
        }

        static {
            NNArticleWebView.JsBridgeAction action = new NNArticleWebView.JsBridgeAction();
            INSTANCE = action;
        }
    }
}
