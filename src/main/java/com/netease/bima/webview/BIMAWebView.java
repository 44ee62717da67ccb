package com.netease.bima.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's web view with its JS bridge: a page calls the app through the "bimaNative" object
 * (JsApi.call), which the bridge script (js/bima.js, injected as the page loads) wraps as
 * window.BimaJSBridge.invoke(method, data, callback); the app answers a call's callback with
 * native2Web.
 */
public class BIMAWebView extends WebView {

    /**
     * Name of the app's object in the page.
     */
    public static final String JS_INTERFACE = "bimaNative";

    /**
     * Progress at which the bridge script is injected into a page.
     */
    private static final int BRIDGE_PROGRESS = 25;

    /**
     * A call of the page to the app.
     */
    public interface JsCallback {
        void onHandle(JsMessage message);
    }

    private JsCallback jsCallback;

    private final List<OnScrollChangeListener> scrollListeners = new ArrayList<>();

    /**
     * The page the bridge was injected into.
     */
    private String bridgedUrl;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof JsMessage && jsCallback != null) {
                jsCallback.onHandle((JsMessage) msg.obj);
            }
        }
    };

    public BIMAWebView(Context context) {
        super(context);
        init();
    }

    public BIMAWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BIMAWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsApi(handler, this), JS_INTERFACE);
    }

    /**
     * Adds a listener of the page's scrolling (any number of them).
     */
    public void addOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollListeners.add(listener);
        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                for (OnScrollChangeListener scrollListener : new ArrayList<>(scrollListeners)) {
                    scrollListener.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY);
                }
            }
        });
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }

    /**
     * Injects the bridge script into the loading page once it is far enough along (once a page).
     */
    public void loadJsBridge(int progress) {
        String url = getUrl();
        if (progress < BRIDGE_PROGRESS) {
            bridgedUrl = null;
            return;
        }
        if (TextUtils.equals(url, bridgedUrl)) {
            return;
        }
        String script = JsApi.getScript();
        if (!TextUtils.isEmpty(script)) {
            bridgedUrl = url;
            evaluateJavascript(script, null);
        }
    }

    /**
     * Answers a call of the page: its callback gets the result.
     */
    public void native2Web(String callbackId, JsonElement result) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("callbackId", callbackId);
        answer.add("data", result);
        evaluateJavascript("javascript:window.BimaJSBridge && window.BimaJSBridge._callback(" + answer + ")", null);
    }
}
