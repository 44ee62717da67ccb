/*
 * Routed entry screen that picks the game-center URL, fetches an auth code first when needed, and
 * then shows GCWebViewFragment. onCreate registers a connectivity receiver and sets the download
 * engine before loading. The URL comes from the "uri" extra; if that is empty, it comes from the
 * server override plus "/game/center", and otherwise from a string resource. Hosts on the auth
 * domain get the fragment only after the auth code returns. Titles are forwarded to the fragment,
 * and the receiver is unregistered on destroy.
 */
package com.netease.bima.ui.activity.gcenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.netease.bima.R;
import com.netease.bima.build.BuildEnvironment;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.appkit.util.WindowUtils;
import com.netease.bima.stat.StatTracker;
import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.api.ResultCallback;
import com.netease.cg.center.sdk.auth.AuthService;
import com.netease.cg.filedownload.DownloadManager;
import com.netease.cg.filedownload.net.DownloadDialogController;
import com.netease.cg.filedownload.net.NetStatusChangeReceiver;

@Route(path = "/Main/GameCenter")
public class GameCenterActivity extends BMActivity {

    private GCWebViewFragment webViewFragment;
    private AuthService authManager;
    private NetStatusChangeReceiver netReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        WindowUtils.setStatusBarDark(this);
        super.onCreate(savedInstanceState);

        StatTracker.trackEvent2("my_game_acti_sys");

        initServices();

        String uriString = getIntent().getStringExtra("uri");
        // Fallback order is intent extra, then server override, then the built-in resource URL.
        if (TextUtils.isEmpty(uriString)) {
            String server = BuildEnvironment.getServerOverride();
            uriString = server != null ? server + "/game/center" : getString(R.string.game_center_url);
        }

        Uri uri = Uri.parse(uriString);

        boolean needAuthCode = isAuthHost(uri.getHost(), "open.game.example");

        setContentView(R.layout.activity_web_view);
        loadUrl(uriString, needAuthCode);

        StatTracker.trackEvent2("my_game_webview_sys");
    }

    private static boolean isAuthHost(String host, String domain) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        String h = host.toLowerCase(java.util.Locale.ROOT);
        return h.equals(domain) || h.endsWith("." + domain);
    }

    private void loadUrl(final String url, boolean needAuthCode) {
        if (needAuthCode) {
            authManager = NCGSdk.getInstance().getAuthService();
            String openId = NCGSdkConfig.getWebId();
            // No fragment is shown until the callback arrives.
            authManager.requestAuthCode(openId, new ResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    webViewFragment = GCWebViewFragment.newInstance(url + "?code=" + s);
                    replaceFragment(R.id.web_view_container, webViewFragment);
                }
            });
        } else {
            webViewFragment = GCWebViewFragment.newInstance(url);
            replaceFragment(R.id.web_view_container, webViewFragment);
        }
    }

    private void initServices() {
        registerNetworkReceiver(this);

        // The engine is built with this activity and held by the DownloadManager singleton.
        DownloadManager.getInstance().setEngine(new DownloadDialogController(this));
    }

    private void registerNetworkReceiver(Context context) {
        // Registration failures are swallowed; netReceiver then stays null, so onDestroy skips the
        // unregister.
        try {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            NetStatusChangeReceiver receiver = new NetStatusChangeReceiver();
            context.registerReceiver(receiver, intentFilter);
            netReceiver = receiver;
        } catch (Exception e) {
        }
    }

    @Override
    public void setTitle(CharSequence title) {

        // super is not called, so the activity's own title is never changed. Empty titles, and any
        // that arrive before the fragment exists, are dropped.
        if (!TextUtils.isEmpty(title) && webViewFragment != null) {
            webViewFragment.setTitle(String.valueOf(title));
        }
    }

    @Override
    protected void onDestroy() {
        // Only a receiver that registered successfully is unregistered, matching
        // registerNetworkReceiver.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
