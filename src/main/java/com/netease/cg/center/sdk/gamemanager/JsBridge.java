/*
 * Receives calls from JavaScript in the game center page and turns them into calls on a
 * GameManagerListener, SDK services and Android intents. NCGJSBridgeManager registers one instance
 * on the WebView under the name NCGObject, and sets or resets its listener on bind and destroy.
 * Until bound and after destroy, a no-op listener makes each call do nothing or answer null or
 * false. getGameListStatus records each game by id so that install broadcasts and download
 * tracking can later map a package or id back to a game. Replies that arrive later, such as login
 * and share results, go back through the manager's sendEventToJs.
 */
package com.netease.cg.center.sdk.gamemanager;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.netease.cg.center.sdk.EventTracker;
import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.api.ResultCallback;
import com.netease.cg.center.sdk.auth.AuthService;
import com.netease.cg.center.sdk.share.ShareContent;
import com.netease.cg.center.sdk.share.ShareResult;
import com.netease.cg.center.sdk.util.DeviceUtils;
import com.netease.cg.center.sdk.util.JsonUtils;
import com.netease.cg.center.sdk.util.Logger;
import com.netease.cg.center.sdk.util.NetworkUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsBridge {
    private final GameManagerListener defaultListener = new NoOpGameManagerListener();
    /**
     * Filled only by getGameListStatus and keyed by gameId; a later entry for the same id replaces
     * the earlier one.
     */
    private final HashMap<String, GameInfo> gameInfoMap = new HashMap<>();
    private NCGJSBridgeManager bridge;
    private GameManagerListener listener = defaultListener;

    JsBridge(NCGJSBridgeManager NCGJSBridgeManager) {
        this.bridge = NCGJSBridgeManager;
    }

    /**
     * Scans the map in linear time and returns the first game whose package name matches; an empty
     * string means no match, which callers test with TextUtils.isEmpty. If two games share a
     * package, which id is returned depends on HashMap order.
     */
    String getGameIdByPackage(String packageName) {
        Iterator<String> it = gameInfoMap.keySet().iterator();
        while (it.hasNext()) {
            String gameId = it.next();
            if (TextUtils.equals(packageName, gameInfoMap.get(gameId).getPackageName())) {
                return gameId;
            }
        }
        return "";
    }

    GameInfo getGameInfo(String gameId) {
        return gameInfoMap.get(gameId);
    }

    void setListener(GameManagerListener listener) {
        this.listener = listener;
    }

    void resetListener() {
        this.listener = defaultListener;
    }

    @JavascriptInterface
    public void startDownloadGame(final String gameInfoJson) {
        Logger.debug("js call startDownloadGame method, params [gameInfo:" + gameInfoJson + "]");
        // Malformed or incomplete JSON makes fromJson return null, and the call is then dropped
        // without reaching the listener or the tracker.
        GameInfo gameInfo = GameInfo.fromJson(gameInfoJson);
        if (gameInfo != null) {
            listener.startDownloadGame2(gameInfo);
            EventTracker.getInstance().track("downloadStart", gameInfo.getGameId(), gameInfo.getGameName());
        }
    }

    @JavascriptInterface
    public void pauseDownloadGame(final String gameInfoJson) {
        Logger.debug("js call pauseDownloadGame method, params [gameInfo:" + gameInfoJson + "]");
        GameInfo gameInfo = GameInfo.fromJson(gameInfoJson);
        if (gameInfo != null) {
            listener.pauseDownloadGame2(gameInfo);
            EventTracker.getInstance().track("downloadPause", gameInfo.getGameId(), gameInfo.getGameName());
        }
    }

    @JavascriptInterface
    public void installGame(final String gameInfoJson) {
        Logger.debug("js call installGame method, params [gameInfo:" + gameInfoJson + "]");
        GameInfo gameInfo = GameInfo.fromJson(gameInfoJson);
        if (gameInfo != null) {
            listener.installGame2(gameInfo);
        }
    }

    @JavascriptInterface
    public void openGame(final String gameInfoJson) {
        Logger.debug("js call openGame method, params [gameInfo:" + gameInfoJson + "]");
        GameInfo gameInfo = GameInfo.fromJson(gameInfoJson);
        if (gameInfo != null) {
            listener.openGame2(gameInfo);
        }
    }

    @JavascriptInterface
    public void setPageTitle(final String title) {
        Logger.debug("js call setPageTitle method, params [title:" + title + "]");
        // Bridge methods run on a WebView background thread, while the listener contract requires
        // setPageTitle2 on the UI thread, hence the post to the main handler.
        NCGJSBridgeManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.setPageTitle2(title);
            }
        });
    }

    @JavascriptInterface
    public void setUserInfo(final String jsonData) {
        Logger.debug("js call setUserInfo method, params [userInfo:" + jsonData + "]");
        try {
            JSONObject json = new JSONObject(jsonData);
            // userId is required; without it the exception is printed and the tracker's user id
            // stays as it was.
            String userId = json.getString("userId");
            EventTracker.getInstance().setUserId(userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openURL(final String url, boolean isExtBrowser) {
        Logger.debug("js call openURL method, params [[url:" + url + ",isBrowser:+" + isExtBrowser + "]");
        // When isExtBrowser is true the listener is not asked at all; otherwise a false from
        // handleUrl, as the no-op listener always gives, falls through to an external app.
        if (isExtBrowser || !listener.handleUrl(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The application context is not an activity, so NEW_TASK is needed to start an
            // activity from it; the chooser intent gets the flag too, because the chooser is what
            // is actually started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(NCGSdkConfig.getApplication().getPackageManager()) != null) {
                NCGSdkConfig.getApplication().startActivity(Intent.createChooser(intent, "请选择浏览器").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                //没有找到合适的方式进行跳转，直接强行跳转
                intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    // With no handler resolved, the intent names the stock browser activity
                    // explicitly; if that package is absent, the ActivityNotFoundException is
                    // printed and nothing opens.
                    NCGSdkConfig.getApplication().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @JavascriptInterface
    public boolean openVideo(final String url, final String key) {
        Logger.debug("js call openVideo method, params [url:" + url + ",title:+" + key + "]");
        return listener.openVideo2(url, key);
    }

    @JavascriptInterface
    public boolean openImage(final String images) {
        Logger.debug("js call openImage method, params [urls:" + images + "]");
        try {
            // Expects an object such as {"urls":["a.png","b.png"],"current":1}; a missing key or
            // wrong type returns false without calling the listener.
            JSONObject json = new JSONObject(images);
            JSONArray imageUrlsArray = json.getJSONArray("urls");
            int current = json.getInt("current");
            List<String> imageList = JsonUtils.toList(imageUrlsArray);
            return listener.openImages(imageList.toArray(new String[imageUrlsArray.length()]), current);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @JavascriptInterface
    public void requestLogin() {
        Logger.debug("js call requestLogin method");
        // When the auth service is unavailable or no web id is set, nothing is sent back, so the
        // page gets no clientLoginCallback at all.
        final AuthService authService = NCGSdk.getInstance().getAuthService();
        final String webId = NCGSdkConfig.getWebId();
        if (authService != null && !TextUtils.isEmpty(webId)) {
            // 已登录则直接获取授权码，否则先在页面上下文中完成授权
            authService.checkLogin(new ResultCallback<Boolean>() {
                @Override
                public void onResult(Boolean loggedIn) {
                    if (loggedIn) {
                        authService.requestAuthCode(webId, new ResultCallback<String>() {
                            @Override
                            public void onResult(String authCode) {
                                // success follows the code itself: an empty or null auth code is
                                // reported as a failure.
                                sendLoginResult(!TextUtils.isEmpty(authCode), authCode);
                            }
                        });
                    } else {
                        // Authorization needs a context taken from the bound WebView; if the
                        // WebView was never bound or has been collected, the reference yields null
                        // and the page gets no reply.
                        WebView webView = bridge.getWebViewRef().get();
                        if (webView != null) {
                            authService.checkAuthorized(webView.getContext(), new ResultCallback<Boolean>() {
                                @Override
                                public void onResult(Boolean authorized) {
                                    if (authorized) {
                                        authService.requestAuthCode(webId, new ResultCallback<String>() {
                                            @Override
                                            public void onResult(String authCode) {
                                                sendLoginResult(!TextUtils.isEmpty(authCode), authCode);
                                            }
                                        });
                                    } else {
                                        sendLoginResult(false, "");
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Sends {"code":...,"success":...} as the clientLoginCallback event, which every reply path of
     * requestLogin uses.
     */
    private void sendLoginResult(boolean success, String authCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("code", authCode);
            obj.put("success", success);
            bridge.sendEventToJs("clientLoginCallback", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void share(String contentJson) {
        Logger.debug("js call share method, params [content:" + contentJson + "]");
        // The listener decides when, or whether, the callback runs; a null result sends nothing,
        // otherwise the page gets clientShareCallback with the result's source and success flag.
        listener.share2(ShareContent.fromJson(contentJson), new ResultCallback<ShareResult>() {
            @Override
            public void onResult(ShareResult result) {
                if (result != null) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("source", result.getSource());
                        obj.put("success", result.isSuccess());
                        bridge.sendEventToJs("clientShareCallback", obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void finishActivity() {
        Logger.debug("js call finishActivity method");
        this.listener.finishActivity2();
    }

    @JavascriptInterface
    public String getGameListStatus(final String gameInfoListJson) {
        Logger.debug("js call getGameListStatus method, params [gameInfoList:" + gameInfoListJson + "]");
        // A null or empty list, including text that is not a JSON array, returns an empty string
        // rather than "[]".
        GameInfo[] gameInfos = GameInfo.listFromJson(gameInfoListJson);
        if (gameInfos == null || gameInfos.length == 0) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (GameInfo gameInfo : gameInfos) {
                if (gameInfo != null) {
                    // Recorded before the listener is asked, so a game enters the map even when no
                    // status comes back; this map is what later lets install broadcasts and
                    // tracking find the game.
                    gameInfoMap.put(gameInfo.getGameId(), gameInfo);
                    GameStatusInfo status = listener.getGameStatus(gameInfo);
                    // A null status, as from the no-op listener, leaves the game out of the reply,
                    // so with no listener bound the result is "[]"; otherwise each entry looks
                    // like {"gameId":"g1","localStatus":2,"progress":0.5}.
                    if (status != null) {
                        JSONObject obj = new JSONObject();
                        obj.put("gameId", gameInfo.getGameId());
                        obj.put("localStatus", status.getStatus().getCode());
                        obj.put("progress", status.getProgress());
                        array.put(obj);
                    }
                }
            }
            return array.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public String getNetworkStatus() {
        Logger.debug("js call getNetworkStatus method");
        // A connection that is neither wifi nor mobile keeps this initial "offline".
        String status = "offline";
        if (NetworkUtils.isNetworkAvailable(NCGSdkConfig.getApplication())) {
            if (NetworkUtils.isWifi(NCGSdkConfig.getApplication())) {
                status = "wifi";
            } else if (NetworkUtils.isMobile(NCGSdkConfig.getApplication())) {
                status = "mobile";
            }
        } else {
            status = "offline";
        }
        return status;
    }

    @JavascriptInterface
    public String getAppInfo() {
        Logger.debug("js call getAppInfo method");
        // These are the same three values NCGJSBridgeManager stores in the ncg_app_info cookie,
        // returned here as plain JSON.
        JSONObject obj = new JSONObject();
        try {
            obj.put("appId", NCGSdkConfig.getAppId());
            obj.put("imei", DeviceUtils.getImei(NCGSdkConfig.getApplication()));
            obj.put("hubbleId", NCGSdkConfig.getHubId());
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public boolean getFreeTrafficState() {
        Logger.debug("js call getFreeTrafficState method");
        // Reads the freeTraffic entry from the manager's extras; Boolean.valueOf is true only for
        // the text "true" in any letter case, so an absent key or any other value gives false.
        String status = bridge.getExtras().get("freeTraffic");
        return status != null ? Boolean.valueOf(status) : false;
    }

    /**
     * Used while no real listener is set: void calls do nothing and queries return null or false,
     * so openURL falls back to an external app, openVideo and openImage report false, and
     * getGameListStatus leaves out every game.
     */
    public class NoOpGameManagerListener implements GameManagerListener {

        @Override
        public void startDownloadGame2(GameInfo gameInfo) {

        }

        @Override
        public void pauseDownloadGame2(GameInfo gameInfo) {

        }

        @Override
        public void installGame2(GameInfo gameInfo) {

        }

        @Override
        public void openGame2(GameInfo gameInfo) {

        }

        @Override
        public GameStatusInfo getGameStatus(GameInfo gameInfo) {
            return null;
        }

        @Override
        public void setPageTitle2(String title) {

        }

        @Override
        public boolean handleUrl(String url) {
            return false;
        }

        @Override
        public boolean openVideo2(String url, String key) {
            return false;
        }

        @Override
        public boolean openImages(String[] urls, int current) {
            return false;
        }

        @Override
        public void share2(ShareContent shareContent, ResultCallback<ShareResult> callback) {

        }

        @Override
        public void finishActivity2() {

        }
    }
}
