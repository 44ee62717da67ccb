/*
 * Hosts the game-center web page and connects it to the game SDK's JS bridge. During
 * onActivityCreated it hooks back presses, hides the title action, and installs a download
 * observer that pushes each game's download status and progress into the page. It also asks for
 * storage permission if that is missing, and binds a GameActionHandler so calls from the page
 * reach native actions. Pause, resume and destroy are passed on to the bridge. A back press after
 * load asks the page's canCloseWebView() whether the activity should finish.
 */
package com.netease.bima.ui.activity.gcenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BackPressHost;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.webview.fragment.WebViewFragment;
import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.center.sdk.gamemanager.GameInfo;
import com.netease.cg.center.sdk.gamemanager.GameStatusInfo;
import com.netease.cg.filedownload.DownloadManager;
import com.netease.cg.filedownload.DownloadObserver;

public class GCWebViewFragment extends WebViewFragment {

    private WebView webView2;

    /**
     * Factory used by the hosting activity; putting the URL in the argument bundle lets it survive
     * fragment recreation.
     */
    public static GCWebViewFragment newInstance(String url) {
        GCWebViewFragment fragment = new GCWebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        StatTracker.trackEvent2("my_game_q163_sys");

        addBackPressListener(backListener);
        // Looked up here because the view exists by now; the JS bridge binding below attaches to
        // this view.
        webView2 = getView().findViewById(R.id.web_view);
        if (getTitleActionView() != null) {
            getTitleActionView().setVisibility(View.GONE);
        }
        // setObserver replaces any observer already on the DownloadManager singleton, so only the
        // latest fragment receives download events.
        bindListeners();

        // showImageMenu only reports whether the permission is already granted. When it is not,
        // initViews requests it under code 500, and onPermissionResult handles the answer.
        boolean isGranted = showImageMenu(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!isGranted) {
            initViews();
        }

        // The fragment's context is its host activity, so the handler's finishActivity2 and
        // setPageTitle2 act on that activity.
        NCGSdk.getInstance().getJsBridgeManager(getContext()).bindGameListener(new GameActionHandler(getContext()), webView2);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both status-bar views are hidden if the layout has them; hideViewById skips ids that are
        // not found.
        hideViewById(view, R.id.compat_toolbar_bg_status_bar);
        hideViewById(view, R.id.compat_toolbar_status_bar);
    }

    private void hideViewById(View view, int id) {
        View v = view.findViewById(id);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the JS bridge's paused or resumed state in step with the fragment lifecycle.
        NCGSdk.getInstance().getJsBridgeManager(getContext()).pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        NCGSdk.getInstance().getJsBridgeManager(getContext()).resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NCGSdk.getInstance().getJsBridgeManager(getContext()).destroy();
        // Clearing the singleton's observer stops download callbacks from reaching this fragment,
        // whose getContext() returns null once it is detached.
        DownloadManager.getInstance().setObserver(null);
    }

    private void initViews() {
        requestAppPermissions(500, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    protected void onPermissionResult(int requestCode, boolean granted) {
        // Only the code-500 storage request from initViews is answered, and only with a toast on
        // success; a denial is silent.
        if (requestCode == 500 && granted) {
            Toast.makeText(getContext(), "授权读写SD卡权限成功", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean showImageMenu(@NonNull String permission) {
        int r = ActivityCompat.checkSelfPermission(getContext(), permission);
        if (r != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    /**
     * Returning false lets the host handle back as usual while the page has not loaded. Otherwise
     * the press is consumed, and markLoaded lets the page decide whether to close.
     */
    private BackPressHost.BackPressListener backListener = new BackPressHost.BackPressListener() {
        @Override
        public boolean handleBack() {
            if (!isLoaded()) {
                return false;
            }

            // 游戏中心后退事件
            StatTracker.trackEvent2("gamecenter_back_clk");

            markLoaded();
            return true;
        }
    };

    private void bindListeners() {
        // Each callback maps a download event to a bridge status for that game id. A cancel is
        // reported as paused, and a pause is reported as downloading with its current progress.
        DownloadManager.getInstance().setObserver(new DownloadObserver() {
            @Override
            public void onDownloadSuccess(GameInfo gameInfo) {
                NCGSdk.getInstance().getJsBridgeManager(getContext())
                        .updateGameStatus(gameInfo.getGameId(), GameStatusInfo.GameStatus.GameDownloadedStatus);
            }

            @Override
            public void onDownloadProgress(GameInfo gameInfo, float progress) {
                NCGSdk.getInstance().getJsBridgeManager(getContext())
                        .updateGameProgress(gameInfo.getGameId(), GameStatusInfo.GameStatus.GameDownloadingStatus, progress);
            }

            @Override
            public void onDownloadError(GameInfo gameInfo, String error) {
                NCGSdk.getInstance().getJsBridgeManager(getContext())
                        .updateGameStatus(gameInfo.getGameId(), GameStatusInfo.GameStatus.GameDownloadFailedStatus);
            }

            @Override
            public void onDownloadCanceled(GameInfo gameInfo) {
                NCGSdk.getInstance().getJsBridgeManager(getContext())
                        .updateGameStatus(gameInfo.getGameId(), GameStatusInfo.GameStatus.GameDownloadPauseStatus);
            }

            @Override
            public void onDownloadPaused(GameInfo gameInfo, float progress) {
                NCGSdk.getInstance().getJsBridgeManager(getContext())
                        .updateGameProgress(gameInfo.getGameId(), GameStatusInfo.GameStatus.GameDownloadingStatus, progress);
            }
        });
    }

    private void callJs(final String scriptString, ValueCallback<String> valueCallback) {
        // The script runs asynchronously; WebView delivers its JSON-encoded result to
        // valueCallback on the UI thread.
        String scriptCommand = "javascript:" + scriptString;
        webView.evaluateJavascript(scriptCommand, valueCallback);
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // 游戏中心加载开始
        StatTracker.trackEvent2("my_game_game163s_sys");
    }

    @Override
    protected void onPageLoadFinished(boolean isReady) {
        super.onPageLoadFinished(isReady);
        // 游戏中心加载结束
        StatTracker.trackEvent2("my_game_game163d_sys");
    }


    /**
     * 询问js是否可以关闭游戏中心，可以则关闭页面
     */
    private void markLoaded() {
        callJs("canCloseWebView()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                handleResult(s);
            }

            public void handleResult(String result) {
                // A script returning true yields "true", and a missing function or an undefined
                // return yields "null"; both finish the activity, while "false" or any other value
                // keeps the page open.
                if (TextUtils.equals("null", result) || TextUtils.equals("true", result)) {
                    // The result can arrive after the fragment has left its activity, so
                    // getActivity() may be null.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
    }
}
