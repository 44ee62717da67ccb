/*
 * Connects a game center WebView to native code. Binding installs the JsBridge as NCGObject, sets
 * its listener and registers a package broadcast receiver, and destroy undoes all three. Native
 * updates go the other way through sendEventToJs, which builds a guarded call to
 * window.jsonRPC.nativeEvent.trigger and runs it on the main thread. Status updates reach the page
 * as gameDownloadingNotify; for the finishing states they are also tracked using the GameInfo that
 * JsBridge recorded. The WebView is held only weakly, so each path checks that it still exists.
 */
package com.netease.cg.center.sdk.gamemanager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.EventTracker;
import com.netease.cg.center.sdk.util.DeviceUtils;
import com.netease.cg.center.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理js和native之间的交互
 */
public final class NCGJSBridgeManager {
    /**
     * Shared by all instances, because WebView methods must run on the UI thread while callers
     * here may be on other threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Read by JsBridge.getFreeTrafficState; getExtras hands out this map itself rather than a
     * copy.
     */
    private final HashMap<String, String> extras = new HashMap<>();

    private final JsBridge jsBridge = new JsBridge(this);
    private GameInstallReceiver installReceiver;
    private WeakReference<WebView> webViewRef;

    public NCGJSBridgeManager() {
        setAppInfoCookie();
    }

    private void registerInstallReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so the data scheme must be declared or none of
        // these actions would match.
        filter.addDataScheme("package");
        installReceiver = new GameInstallReceiver();
        context.registerReceiver(installReceiver, filter);
    }

    WeakReference<WebView> getWebViewRef() {
        // Lazily supplies an empty reference so that callers such as JsBridge.requestLogin can
        // call get() before binding without a null check.
        if (webViewRef == null) {
            webViewRef = new WeakReference<>(null);
        }
        return webViewRef;
    }

    static Handler getMainHandler() {
        return mainHandler;
    }

    HashMap<String, String> getExtras() {
        return extras;
    }

    /**
     * 绑定页面WebView
     *
     * @param listener 提供页面数据的监听
     * @param webView  页面WebView
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void bindGameListener(GameManagerListener listener, WebView webView) {
        // A null WebView leaves everything unchanged, including the listener.
        if (webView != null) {
            webViewRef = new WeakReference<>(webView);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.requestFocusFromTouch();
            webView.addJavascriptInterface(jsBridge, "NCGObject");
            jsBridge.setListener(listener);

            // The receiver is registered on the WebView's context, and destroy unregisters it
            // through the same WebView's context.
            registerInstallReceiver(webView.getContext());
        }
    }

    /**
     * 设置应用信息
     */
    private void setAppInfoCookie() {
        try {
            JSONObject appObj = new JSONObject();
            appObj.put("appId", NCGSdkConfig.getAppId());
            appObj.put("imei", DeviceUtils.getImei(NCGSdkConfig.getApplication()));
            appObj.put("hubbleId", NCGSdkConfig.getHubId());
            CookieManager cookieManager = CookieManager.getInstance();
            // NO_WRAP keeps the Base64 text on one line, since a line break would cut the cookie
            // value.
            String value = "ncg_app_info=" + Base64.encodeToString(appObj.toString().getBytes(), Base64.NO_WRAP);
            // The same cookie is set for the host parsed from both the http and the https form of
            // the portal address.
            cookieManager.setCookie(Uri.parse("http://portal.example").getHost(), value);
            cookieManager.setCookie(Uri.parse("https://portal.example").getHost(), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置游戏中心页面不可见
     */
    public void pause() {
        sendVisibleState(false);
    }

    /**
     * 设置游戏中心页面可见
     */
    public void resume() {
        sendVisibleState(true);
    }

    /**
     * 通知web游戏中心页面可见状态
     * @param visible 是否可见
     */
    private void sendVisibleState(boolean visible)
    {
        JSONObject obj = new JSONObject();
        try {
            obj.put("visible", visible);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page receives {"visible":false} on pause and {"visible":true} on resume as
        // gameCenterVisibleStateChange.
        sendEventToJs("gameCenterVisibleStateChange", obj.toString());
    }

    /**
     * 解绑WebView
     */
    public void destroy() {
        // Does nothing when no WebView was bound or it has already been collected.
        if (webViewRef != null && webViewRef.get() != null) {
            WebView webView = webViewRef.get();

            webView.getContext().unregisterReceiver(installReceiver);
            webView.removeJavascriptInterface("NCGObject");
            // Replacing the reference with an empty one makes later sendEventToJs calls do
            // nothing.
            webViewRef = new WeakReference<WebView>(null);
            jsBridge.resetListener();
        }
    }

    /**
     * 当游戏下载状态发生变化时，将变化的事件通过js广播给网页端
     *
     * @param gameId   游戏id
     * @param status   游戏下载状态
     * @param progress 游戏下载进度
     */
    public void updateGameProgress(String gameId, GameStatusInfo.GameStatus status, float progress) {
        // A null or empty game id sends nothing; otherwise, GameDownloadedStatus with progress 1.0
        // sends {"gameId":"g1","localStatus":3,"progress":1.0} and then tracks downloadComplete.
        if (!TextUtils.isEmpty(gameId)) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("gameId", gameId);
                obj.put("localStatus", status.getCode());
                obj.put("progress", progress);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEventToJs("gameDownloadingNotify", obj.toString());
            // Only pause, downloaded and installed are also tracked; other statuses only update
            // the page.
            if (status == GameStatusInfo.GameStatus.GameDownloadPauseStatus ||
                    status == GameStatusInfo.GameStatus.GameDownloadedStatus ||
                    status == GameStatusInfo.GameStatus.GameInstalledStatus) {
                notifyDownloadStatus(gameId, status);
            }
        }
    }

    /**
     * 当游戏下载状态发生变化时，上报下载相关的统计事件
     *
     * @param gameId 游戏id
     * @param status 游戏下载状态
     */
    private void notifyDownloadStatus(String gameId, GameStatusInfo.GameStatus status) {
        // Tracking needs the game recorded by an earlier getGameListStatus call, and an unknown id
        // skips it; the switch covers exactly the three statuses updateGameProgress lets through,
        // so trackingEvent is set for each.
        GameInfo gameInfo = jsBridge.getGameInfo(gameId);
        if (gameInfo != null) {
            String trackingEvent = null;
            switch (status) {
                case GameDownloadPauseStatus:
                    trackingEvent = "downloadPause";
                    break;
                case GameDownloadedStatus:
                    trackingEvent = "downloadComplete";
                    break;
                case GameInstalledStatus:
                    trackingEvent = "installComplete";
                    break;
            }
            EventTracker.getInstance().track(trackingEvent, gameInfo.getGameId(), gameInfo.getGameName());
        }
    }

    /**
     * 游戏下载状态发生变化时回调
     * 可运行在非UI线程
     *
     * @param gameId 游戏id
     * @param status 游戏下载状态
     */
    public void updateGameStatus(String gameId, GameStatusInfo.GameStatus status) {
        // Without a progress value, the page receives -1 as the progress.
        updateGameProgress(gameId, status, -1);
    }

    void sendEventToJs(String event, String eventData) {
        if (webViewRef != null && webViewRef.get() != null) {
            final WebView webView = webViewRef.get();
            // The WebView is captured now and only the load is posted, so it is still used if the
            // reference is cleared before the post runs; the javascript: URL evaluates the script
            // in the current page instead of navigating.
            final String js = buildEventScript(event, eventData);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:" + js);
                }
            });
        }
    }

    private String buildEventScript(String event, String eventData) {
        Logger.debug(event);
        // eventData is inserted as a JavaScript expression, so callers pass JSONObject text; the
        // && chain makes a page without window.jsonRPC.nativeEvent skip the event. For
        // clientShareCallback the script ends with trigger('clientShareCallback',{...}).
        return "window.jsonRPC && window.jsonRPC.nativeEvent && window.jsonRPC.nativeEvent.trigger('" + event + "'," + eventData + ")";
    }

    public class GameInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Uri uri = intent.getData();
            if (uri != null) {
                // For package:com.example.game the scheme-specific part is com.example.game; only
                // packages of games recorded by getGameListStatus map to an id.
                String packageName = uri.getSchemeSpecificPart();
                String gameId = jsBridge.getGameIdByPackage(packageName);
                if (!TextUtils.isEmpty(gameId)) {
                    if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
                        // An installed package is reported with status code 1 and progress -1,
                        // which also tracks installComplete.
                        updateGameStatus(gameId, GameStatusInfo.GameStatus.GameInstalledStatus);
                    }
                    if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
                    }
                    if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)) {
                    }
                }
            }
        }
    }

}
