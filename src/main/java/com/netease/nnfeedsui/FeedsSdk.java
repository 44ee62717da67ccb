/*
 * Holds the feeds module's process-wide configuration and session state in a singleton made by
 * FeedsSdkBuilder. The first successful build creates the instance. Later builds return that same
 * instance and ignore their own settings, though each successful build reruns tracker and
 * ad-setting setup. A token update replaces the device id, clears both session keys and notifies
 * the ConfigListeners. A token near expiry asks the RefreshListener to refresh, with calls at
 * least five seconds apart. The login time, read from per-user preferences, also serves as the
 * default exposure time.
 */
package com.netease.nnfeedsui;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import android.content.Context;

import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.LogUtil2;
import com.netease.base.common.util.PreferenceHelper;
import com.netease.bima.core.proto.model.TokenInfo;
import com.netease.nnfeedsui.data.NNDbDaoProvider;
import com.netease.nnfeedsui.data.model.NNUser;
import com.netease.nnfeedsui.data.model.ad.NNAdSettingIndex;
import com.netease.nnfeedsui.util.EventTracker;

import java.util.ArrayList;

public class FeedsSdk {

    /**
     * Notified by setDeviceId in registration order. A listener added twice fires twice, and
     * remove drops only its first match.
     */
    private ArrayList<ConfigListener> listeners = new ArrayList<>();

    /**
     * Defaults to construction time. The constructor and setUser may replace it with the value
     * stored in preferences under the user id.
     */
    private long loginTime = System.currentTimeMillis();
    /**
     * Both keys start empty, but setDeviceId sets them to null, so readers can meet either value.
     */
    private String sessionKey = "";
    private String sessionKeyAlt = "";
    private final Context context;

    private String appKey;
    private String appSecret;
    private String deviceId;
    private String channel = "GooglePlay";
    private String sdkVersion = "0.0.1";
    private Long expireTime;
    private NNUser user = null;

    private RefreshListener refreshListener = null;
    private Router router = null;
    private FollowAction followAction = null;
    private PendingTask pendingTask = null;
    /**
     * Seconds value of the last refreshIfNeeded call that reached onRefresh. Starting at 0 lets
     * the first call through.
     */
    private int lastRefreshSecond = 0;

    /**
     * Volatile so the double-checked locking in build never publishes a half-built instance.
     */
    private static volatile FeedsSdk instance = null;
    private static String logTag = "FeedsSdk";

    /**
     * Does not create the instance. Before a successful build it logs a warning and returns null,
     * so callers must check.
     */
    public static FeedsSdk getInstance() {
        if (instance == null) {
            LogUtil2.warn(logTag, "UI SDK还未初始化呢，请先通过 FeedsSdk.Builder 进行初始化");
        }

        return instance;
    }


    /**
     * Nulls both session keys, then calls every registered listener with the new id, synchronously
     * on the calling thread.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        this.sessionKey = null;
        this.sessionKeyAlt = null;

        for (ConfigListener listener : listeners) {
            listener.onChanged(deviceId);
        }
    }

    /**
     * A null token is ignored. Otherwise its token becomes the device id, which also clears the
     * session keys.
     */
    public void onConfigUpdate(TokenInfo tokenInfo) {
        if (tokenInfo != null) {
            setDeviceId(tokenInfo.token);
            this.expireTime = tokenInfo.expireAt;
            // Ask for a refresh when the token expires within 12 hours
            if (tokenInfo.expireAt != 0 && tokenInfo.expireAt - System.currentTimeMillis() < 12 * 60 * 60 * 1000) {
                // An expireAt of 0 skips the check. A token expiring in 6 hours leaves 21,600,000
                // ms, below the 43,200,000 ms limit, so a refresh is requested. An already expired
                // token gives a negative gap and also triggers one.
                refreshIfNeeded();
            }
        }
    }

    /**
     * The user must be non-null. When no login time is stored, the lookup yields now and loginTime
     * stays as it was. A stored value more than 5 seconds old, such as one from 10 minutes ago,
     * replaces loginTime. Nothing here writes the time back.
     */
    public void setUser(NNUser user) {
        this.user = user;
        Long oldLoginTime = PreferenceHelper.getLong(this.user.getUserId(), "loginTime", System.currentTimeMillis());
        if (System.currentTimeMillis() - oldLoginTime > 5 * 1000) {
            loginTime = oldLoginTime;
        }
        EventTracker.setUserInfo(user);
    }

    public void addListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ConfigListener listener) {
        listeners.remove(listener);
    }

    /**
     * Router and FollowAction are always the default implementations. A builder user with an id
     * takes its login time from preferences, defaulting to now.
     */
    private FeedsSdk(FeedsSdkBuilder builder) {
        this.context = builder.context;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.deviceId = builder.deviceId;

        this.channel = builder.channel;
        this.sdkVersion = builder.sdkVersion;
        this.user = builder.user;

        this.refreshListener = builder.refreshListener;

        router = new RouterImpl();
        followAction = new FollowActionImpl();

        if (user != null && user.getUserId() != null) {
            loginTime = PreferenceHelper.getLong(user.getUserId(), "loginTime", System.currentTimeMillis());
        }
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public NNUser getUser() {
        return user;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public Router getRouter() {
        return router;
    }

    public FollowAction getFollowAction() {
        return followAction;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public long getLoginTime() {
        return loginTime;
    }

    /**
     * Exposure time of an official account that has never been shown: the user's login time, so
     * that only what was published since then counts as new.
     */
    public long getDefaultExposureTime() {
        return loginTime;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKeyAlt() {
        return sessionKeyAlt;
    }

    public void setSessionKeyAlt(String sessionKeyAlt) {
        this.sessionKeyAlt = sessionKeyAlt;
    }

    public String getSessionKeyFor(boolean alt) {
        return alt ? getSessionKeyAlt() : getSessionKey();
    }

    public void setSessionKeyFor(boolean alt, String value) {
        if (alt) {
            setSessionKeyAlt(value);
        } else {
            setSessionKey(value);
        }
    }

    /**
     * Reads the singleton's listener but throttles on this object's field. The gap in whole
     * seconds must exceed 4: after a call at 100, a call at 104 is dropped, and one at 105 fires
     * and records 105.
     */
    public void refreshIfNeeded() {
        FeedsSdk sdk = FeedsSdk.getInstance();
        if (sdk != null) {
            RefreshListener refreshListener = sdk.getRefreshListener();
            int current = DateFormatUtils.getCurrentTimeSeconds();
            if (refreshListener != null && current - lastRefreshSecond > 4) {
                lastRefreshSecond = current;
                refreshListener.onRefresh();
            }
        }
    }

    /**
     * Refresh runs only when the keys match and action is true. Action is unboxed, so it must not
     * be null.
     */
    public void runPendingTask(String key, Boolean action) {
        if (pendingTask != null && key != null && pendingTask.getKey().equals(key)) {
            if (action) {
                pendingTask.refresh();
            }
        }
    }

    /**
     * Changes only the in-memory value; the preference entry read by setUser is untouched.
     */
    public void resetLoginTime() {
        loginTime = System.currentTimeMillis();
    }

    /**
     * Returns at once while initData runs on the IO scheduler. Errors are only logged and printed,
     * and no Disposable is kept, so the work cannot be cancelled.
     */
    public void initDataAsync() {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                NNDbDaoProvider.Companion.getInstance().initData();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil2.debug(logTag, e.getMessage());
                e.printStackTrace();
            }
        });
    }

    public interface ConfigListener {
        public void onChanged(String deviceId);
    }

    public final static class FeedsSdkBuilder {
        private Context context = null;
        private String appKey = null;
        private String appSecret = null;
        private String deviceId = null;

        private String channel = "GooglePlay";
        private String sdkVersion = "0.0.1";
        private NNUser user = null;

        private RefreshListener refreshListener = null;

        public FeedsSdkBuilder() {}

        public FeedsSdkBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public FeedsSdkBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public FeedsSdkBuilder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public FeedsSdkBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public FeedsSdkBuilder setAppSecret(String secret) {
            this.appSecret = secret;
            return this;
        }

        /**
         * Returns null, with a logged reason, when the context is null or the app key is null or
         * empty. Otherwise it returns the singleton; an existing instance keeps its values, though
         * initSdk still runs.
         */
        public FeedsSdk build() {
            if (context == null) {
                LogUtil2.error(logTag, "Context cannot be null!");
                return null;
            }

            if (appKey == null || appKey.isEmpty()) {
                LogUtil2.error(logTag, "AppKey cannot be null or empty!");
                return null;
            }

            // The unlocked check skips the monitor once the instance exists. The locked check
            // keeps two threads from both constructing it.
            if (instance == null) {
                synchronized (FeedsSdk.class) {
                    if (instance == null) {
                        instance = new FeedsSdk(this);
                    }
                }
            }

            initSdk();

            return instance;
        }

        /**
         * Passes this builder's context and user to the event tracker and requests the ad setting
         * through the NNAdSettingIndex singleton.
         */
        private void initSdk() {
            EventTracker.initUser(context, user);
            NNAdSettingIndex.Companion.getInstance().getAdSetting();
        }
    }
}
