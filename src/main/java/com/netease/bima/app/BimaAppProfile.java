/*
 * Boots the application: onCreate lets AppBootstrap do its own startup and then starts the app's
 * services in a fixed order, ending by tagging error reports with the stored user's uid.
 * onPostCreate, after the base post-create step, sets up the app kit routes and makes FeedManager
 * the navigator for UriRouter. createProvider gives the base class a SessionProvider backed by an
 * AccountStore. That provider wires timeline, coin and feed providers into every SessionManager it
 * is told about, and it reconnects through the session's controller on request.
 */
package com.netease.bima.app;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.util.Log;

import com.netease.bima.appkit.AppKitBootstrap;
import com.netease.bima.appkit.util.UriRouter;
import com.netease.bima.article.FeedManager;
import com.netease.bima.article.FeedModule;
import com.netease.bima.article.FeedProvideFactory;
import com.netease.bima.coin.CoinViewModel2;
import com.netease.bima.build.AppKeys;
import com.netease.bima.build.BuildInfo;
import com.netease.bima.core.model.auth.LoginInfoResolver;
import com.netease.bima.core.model.auth.Session;
import com.netease.bima.core.profile.AccountStore;
import com.netease.bima.report.ErrorReportManager;
import com.netease.bima.session.SessionInitializer;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.storage.StorageDirs;
import com.netease.bima.timeline.TimelineInitializer;
import com.netease.bima.ui.activity.gcenter.GameCenterModule;
import com.netease.bima.util.DeviceIdUtil;
import com.netease.cg.center.sdk.NCGSdk;

import javax.inject.Provider;

import im.yixin.emoji.YixinEmojiCompat;
import im.yixin.util.log.LogUtil;

import com.netease.bima.core.model.auth.SessionStore;
import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.core.profile.SessionProvider;
import com.netease.bima.core.session.DataRepository2;
import com.netease.bima.core.session.SessionManager;
import com.netease.bima.core.session.SessionManager_MembersInjector;
import com.netease.bima.timeline.TimelineModule;
import com.netease.bima.timeline.TimelineModuleFactory;

public class BimaAppProfile extends AppBootstrap {

    public BimaAppProfile(String app) {
        super(app);
    }

    @Override
    public void onCreate(Application app) {
        // AppBootstrap's own onCreate runs first, so initServices starts only after the base
        // startup returns.
        super.onCreate(app);
        initServices(app);
    }

    private static void initServices(Context context) {
        // Error reporting is set up before every other service, with NisCrashReporter as the
        // reporter, so it is ready when tagErrorReports runs at the end of this method.
        ErrorReportManager.init(context, new NisCrashReporter());
        DeviceIdUtil.init(context);
        StorageDirs.registerMediaReceiver(context, "bima");
        // Logging goes to the log directory given by StorageDirs and keeps every level from
        // VERBOSE up.
        LogUtil.init(StorageDirs.LogDir.getLogDir(), Log.VERBOSE);
        YixinEmojiCompat.init(context);
        // Statistics are keyed with the stats key and tagged with the build's channel and version
        // string.
        StatTracker.init(context, AppKeys.getStatsKey(), BuildInfo.getChannel(), BuildInfo.getVersionString());
        // A stored session logs the IM SDK in at once (the session then only holds it); a new
        // login logs it in when the session opens (ConnectionStatusHolder).
        SessionInitializer.initNim(context, LoginInfoResolver.resolve(context, new AccountStore()));
        SessionInitializer.init(context);
        TimelineInitializer.init();
        NCGSdk.init(context, GameCenterModule.class);
        // Runs last, once ErrorReportManager has its reporter; it reads the stored session again
        // through its own AccountStore.
        tagErrorReports(context);
    }

    /**
     * The app kit's routes and screens need the session that super creates.
     */
    @Override
    public void onPostCreate(Application app) {
        super.onPostCreate(app);
        AppKitBootstrap.init(app);
        // Links handled by UriRouter are navigated by the FeedManager singleton, which is set only
        // after AppKitBootstrap.init has run.
        UriRouter.getInstance().setNavigator(FeedManager.getInstance());
    }

    /**
     * Sessions are kept in AccountStore. When the server ends a session, the gateway waits for
     * nothing and the connection manager reconnects, which finds the stored session invalid.
     */
    @Override
    protected SessionProvider createProvider() {
        // One store serves every getAccountStore call for the life of this provider.
        final SessionStore store = new AccountStore();
        return new SessionProvider() {
            @Override
            public SessionStore getAccountStore() {
                return store;
            }

            @Override
            public void onSessionCreated(final SessionManager session) {
                // Each new SessionManager gets its members injected: the timeline module factory,
                // a provider for its DataRepository2 and the feed provider factory.
                new SessionManager_MembersInjector(
                        new TimelineModuleFactory(new TimelineModule()),
                        new Provider<DataRepository2>() {
                            @Override
                            public DataRepository2 get() {
                                // Every get() builds a fresh CoinViewModel2 bound to this session;
                                // nothing is cached.
                                return new CoinViewModel2(session);
                            }
                        },
                        new FeedProvideFactory(new FeedModule())).inject(session);
            }

            @Override
            public Gateway getGateway() {
                // A new Gateway is built on each getGateway call; requestReconnect(true) asks the
                // current session's controller to reconnect, and false does nothing.
                return new Gateway() {
                    @Override
                    public LiveData<Void> load(int level) {
                        return null;
                    }

                    @Override
                    public void requestReconnect(boolean reconnect) {
                        if (reconnect) {
                            getSession().getController().reconnect();
                        }
                    }
                };
            }

            @Override
            public ResultListener getResultListener() {
                return null;
            }

            @Override
            public ErrorListener getErrorListener() {
                return null;
            }

            @Override
            public Action getCompletion() {
                return new Action() {
                    @Override
                    public void run() {
                    }
                };
            }
        };
    }

    /**
     * Tags error reports with the logged-in user's uid.
     */
    private static void tagErrorReports(Context context) {
        // Any Throwable while reading the stored session is swallowed, so startup goes on without
        // the uid tag.
        try {
            AccountStore accountStore = new AccountStore();
            Session session = accountStore.load(context);
            // Only a stored session that exists and reports itself valid tags the reports; a
            // missing or invalid one leaves them untagged.
            if(session != null && session.isValid()) {
                ErrorReportManager.reportMessage(session.getUid());
            }
        } catch (Throwable ignored) {

        }
    }
}
