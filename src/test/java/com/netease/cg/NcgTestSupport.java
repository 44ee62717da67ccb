package com.netease.cg;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.netease.bima.R;
import com.netease.bima.appkit.TestApp;
import com.netease.bima.ui.activity.gcenter.GameCenterActivity;
import com.netease.bima.ui.activity.gcenter.GameCenterModule;
import com.netease.cg.center.sdk.EventTracker;
import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.filedownload.utils.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game center as the app runs it in the tests of this part.
 */
public final class NcgTestSupport {

    private NcgTestSupport() {
    }

    /**
     * The SDK as the app's start creates it (BimaAppProfile.initServices): tests share one JVM, so
     * the singletons that an earlier test's app made (the SDK's, the storage paths, FileProvider's
     * roots) are dropped first, as a new process has none.
     */
    public static void freshSdk() {
        ReflectionHelpers.setStaticField(NCGSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(EventTracker.class, "instance", null);
        ReflectionHelpers.setStaticField(StorageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        NCGSdk.init(RuntimeEnvironment.getApplication(), GameCenterModule.class);
    }

    /**
     * The active network becomes wifi or mobile data, and the system tells the app (a sticky
     * broadcast, so a receiver registered later hears the current state at once).
     */
    public static void setNetwork(int type) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The game center screen that the app started last, once its page is in the web view. */
    public static GameCenter openGameCenter() {
        TestApp.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && GameCenterActivity.class.getName().equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName()));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<GameCenterActivity> screen = Robolectric.buildActivity(GameCenterActivity.class, intent).create().start().postCreate(null);
        TestApp.waitUntil(() -> screen.get().findViewById(R.id.web_view) != null
                && shadowOf((WebView) screen.get().findViewById(R.id.web_view)).getLastLoadedUrl() != null);
        // the page it loads, before the screen (once resumed) sends the page its first events
        String page = shadowOf((WebView) screen.get().findViewById(R.id.web_view)).getLastLoadedUrl();
        screen.resume().postResume().visible();
        TestApp.waitUntil(() -> shadowOf((WebView) screen.get().findViewById(R.id.web_view)).getJavascriptInterface("NCGObject") != null);
        return new GameCenter(screen, page);
    }

    public static final class GameCenter {
        public final ActivityController<GameCenterActivity> screen;
        public final String page;

        GameCenter(ActivityController<GameCenterActivity> screen, String page) {
            this.screen = screen;
            this.page = page;
        }

        public WebView getWebView() {
            return screen.get().findViewById(R.id.web_view);
        }
    }
}
