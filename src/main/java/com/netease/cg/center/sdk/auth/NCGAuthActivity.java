/*
 * Screen that shows which game wants to use this app's account and, when the user confirms, sends
 * the game an authorization code. Game details are fetched on a background task and kept only if
 * the installed game's signing certificate matches. Only then are the views filled and the login
 * state checked. A logged-in user sees their avatar and name; otherwise the auth service's
 * authorization check runs and its outcome closes or restarts the screen. Confirming requests a
 * code, broadcasts it to the game's package and closes the screen.
 */
package com.netease.cg.center.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.build.BuildEnvironment;
import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.center.sdk.api.ResultCallback;
import com.netease.cg.center.sdk.loader.ImageLoader;
import com.netease.cg.center.sdk.util.HttpUtil;
import com.netease.cg.center.sdk.util.PackageUtil;
import com.netease.cloudgame.center.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 授权页面
 */
public class NCGAuthActivity extends Activity implements View.OnClickListener {
    /**
     * Both ids come from the launching intent and must be non-empty, or the screen closes at once.
     */
    private String appId, gameId;
    private String appName;
    private AuthService authService;
    private GameInfoTask infoTask;
    /**
     * Null until a verified reply arrives. Confirm taps are ignored until then, and the broadcast
     * takes its target package from this object.
     */
    private GameInfo gameInfo;
    private ImageLoader imageLoader;

    private View backButton;
    private ImageView userAvatar;
    private TextView userName;
    private TextView tipText;
    private ImageView appIcon;
    private TextView appNameText;
    private ImageView gameIcon;
    private TextView gameNameText;
    private Button confirmButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ncg_activity_auth);
        // The return is needed because finish() does not end onCreate. Without it, views would be
        // bound and a request sent for a screen that is already closing.
        if (!readIntentData()) {
            finish();
            return;
        }
        bindViews();
        loadGameInfo();
    }

    private boolean readIntentData() {
        appName = PackageUtil.getAppName(this);
        authService = NCGSdk.getInstance().getAuthService();
        imageLoader = NCGSdk.getInstance().getImageLoader();
        Intent intent = getIntent();
        appId = intent.getStringExtra("app_id");
        gameId = intent.getStringExtra("game_id");
        return !(TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId));
    }

    private void bindViews() {
        backButton = findViewById(R.id.ncg_auth_back);
        userAvatar = findViewById(R.id.ncg_auth_user_avatar);
        userName = findViewById(R.id.ncg_auth_user_name);
        tipText = findViewById(R.id.ncg_auth_tip);
        appIcon = findViewById(R.id.ncg_auth_app_icon);
        appNameText = findViewById(R.id.ncg_auth_app_name);
        gameIcon = findViewById(R.id.ncg_auth_game_icon);
        gameNameText = findViewById(R.id.ncg_auth_game_name);
        confirmButton = findViewById(R.id.ncg_auth_confirm);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void requestAuthorization() {
        authService.checkAuthorized(this, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                finishWithResult(aBoolean);
            }
        });
    }

    private void checkLoginState() {
        authService.checkLogin(new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean hasLogin) {
                // 未登录先登录再请求授权
                if (!hasLogin) {
                    requestAuthorization();
                } else {
                    loadUserInfo();
                }
            }
        });
    }

    /**
     * Always closes this screen. On success a new copy starts with the same intent, so the game
     * info fetch and the login check run again from the start.
     */
    private void finishWithResult(boolean success) {
        finish();
        if (success) {
            startActivity(getIntent());
        }
    }

    /**
     * Cancels any earlier task first, so only the latest reply reaches bindGameInfo.
     */
    private void loadGameInfo() {
        if (infoTask != null) {
            infoTask.cancel(true);
        }
        infoTask = new GameInfoTask(this);
        infoTask.execute(appId, gameId);
    }

    /**
     * A null result closes the screen; it comes from a failed request, a non-200 reply or a
     * signature mismatch. The login check starts only after gameInfo is stored.
     */
    private void bindGameInfo(GameInfo gameInfo) {
        if (gameInfo == null) {
            finish();
        } else {
            this.gameInfo = gameInfo;
            appIcon.setImageDrawable(PackageUtil.getAppIcon(this));
            appNameText.setText(appName);
            imageLoader.load(this, gameIcon, gameInfo.getGameIcon());
            gameNameText.setText(gameInfo.getGameName());
            tipText.setText(getString(R.string.ncg_auth_tip, gameInfo.getGameName()));
            checkLoginState();
        }

    }

    /**
     * Reads the user synchronously, so it is called only after checkLogin reports a logged-in
     * user.
     */
    private void loadUserInfo() {
        UserInfo userInfo = authService.getUserInfo();
        imageLoader.load(this, userAvatar, userInfo.getAvatarUrl());
        userName.setText(userInfo.getName());
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == confirmButton && gameInfo != null) {
            confirmAuth();
        }
    }

    private void confirmAuth() {
        authService.requestAuthCode(appId, new ResultCallback<String>() {
            @Override
            public void onResult(String s) {
                broadcastAuthCode(s);
                // The screen closes 200 ms after the broadcast, posted through a view's message
                // queue.
                backButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
    }

    private void broadcastAuthCode(String code) {
        Intent intent = new Intent();
        intent.setPackage(gameInfo.getGamePackageName());
        intent.setAction("com.netease.cg.center.sdk.action.AUTH");
        intent.putExtra("code", code);
        sendBroadcast(intent);
    }

    /**
     * 获取游戏信息，验证游戏签名
     */
    static class GameInfoTask extends AsyncTask<String, Void, GameInfo> {
        /**
         * Weak reference so a pending task does not keep a closed activity alive; each use checks
         * for null.
         */
        private WeakReference<NCGAuthActivity> activityRef;

        GameInfoTask(NCGAuthActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected GameInfo doInBackground(String... params) {
            return fetchGameInfo(params);
        }

        @Override
        protected void onPostExecute(GameInfo gameInfo) {
            deliverResult(gameInfo);
        }

        /**
         * Runs on the background thread and requests the game info with clientId and gameId as
         * query parameters, using the build's server override when one is set. The parsed result
         * is kept only if the activity still exists and the game package's signing certificate
         * matches the returned signature. Otherwise, and on any IOException, null is returned.
         */
        protected GameInfo fetchGameInfo(String... params) {
            try {
                String appId = params[0];
                String gameId = params[1];
                Map<String, String> args = new HashMap<>();
                args.put("clientId", appId);
                args.put("gameId", gameId);
                String server = BuildEnvironment.getServerOverride();
                GameInfo gameInfo = GameInfo.fromJson(HttpUtil.getInstance().get(server != null ? server + "/game/api/aos/sdk/yun/game/info" : "https://open.game.163.com//api/aos/sdk/yun/game/info", args, "UTF-8"));
                if (gameInfo != null) {
                    boolean ok = activityRef.get() != null && PackageUtil.checkSignature(activityRef.get(), gameInfo.getGamePackageName(), gameInfo.getGameSignature());
                    if (!ok) {
                        gameInfo = null;
                    }
                }
                return gameInfo;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread; a reply that arrives after the activity is gone is dropped.
         */
        protected void deliverResult(GameInfo gameInfo) {
            if (activityRef.get() != null) {
                activityRef.get().bindGameInfo(gameInfo);
            }
        }
    }
}
