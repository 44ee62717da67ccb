/*
 * Robolectric tests of the game center SDK inside the app. A shared setup resets the SDK
 * singletons and the GameStore and grants storage permission; each test then drives either the
 * center screen or the authorization activity. One test opens the center through the router,
 * queries the NCGObject bridge for app info, network state and an external link, and checks that
 * the destroyed screen leaves no network receiver behind. The other three install a package whose
 * signature may or may not hash to the game's stored signature, then check the AUTH broadcast. It
 * should carry a 24-hex-digit code when signed in, an empty code before sign-in, and not be sent
 * at all on a mismatch.
 */
package com.netease.cg.center.sdk.gamemanager;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.TestApp;
import com.netease.cg.NcgTestSupport;
import com.netease.cg.center.sdk.auth.NCGAuthActivity;
import com.netease.cg.filedownload.net.NetStatusChangeReceiver;
import com.netease.cloudgame.center.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.List;

import standin.game.GameStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game center from the app's own entry, signed in: its page loads in the web view and the
 * page's calls through the JS bridge (NCGObject) get the app info, the network type and the
 * browser; a game's authorization page grants the game a code, and none to a game signed by
 * another certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCenterJobTest {

    @Before
    public void setUp() {
        // Runs before every test because the SDK singletons and the served games would otherwise
        // carry over from earlier tests in the same JVM.
        NcgTestSupport.freshSdk();
        GameStore.get().reset();
        // Granted before any screen or activity of the class opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void pageLoadsAndTheBridgeAnswersItsCalls() throws Exception {
        TestApp.signUp("13812350001");
        // Wifi is made active before the screen exists, so the first status read below is wifi.
        NcgTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        // the "game center" entry of the Myself tab
        BimaRouter.MainRouter.openGameCenter();
        NcgTestSupport.GameCenter center = NcgTestSupport.openGameCenter();
        // the web view goes through the app's redirect page to the game center's page
        HttpURLConnection load = (HttpURLConnection) new URL(center.page).openConnection();
        assertEquals(200, load.getResponseCode());
        // HttpURLConnection follows redirects by itself, so after the response getURL() gives the
        // final address rather than center.page.
        assertEquals(System.getProperty("bima.server") + "/game/center", load.getURL().toString());
        load.disconnect();
        WebView web = center.getWebView();
        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("NCGObject");

        // getAppInfo returns a JSON string in which both ids are expected to be bima.
        JSONObject app = new JSONObject(page.getAppInfo());
        assertEquals("bima", app.getString("appId"));
        assertEquals("bima", app.getString("hubbleId"));
        // The same bridge object answers differently after each network change, so the status
        // reflects the current network rather than one fixed at load.
        assertEquals("wifi", page.getNetworkStatus());
        NcgTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals("mobile", page.getNetworkStatus());
        // No active network info at all is reported as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("offline", page.getNetworkStatus());

        // a link the page opens in the browser goes to the system's chooser
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        // An activity with a VIEW filter for http gives the link something to resolve to. openURL
        // with this second argument then starts a chooser that wraps the VIEW intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, http);
        page.openURL("http://example.com/news", true);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/news", view.getDataString());

        // the closed screen no longer hears network changes
        center.screen.pause().stop().destroy();
        // After pause, stop and destroy, any receiver still matching CONNECTIVITY_ACTION must be
        // of another type.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            assertFalse(receiver instanceof NetStatusChangeReceiver);
        }
    }

    @Test
    public void authorizationPageGrantsTheGameACode() throws Exception {
        // These bytes sign the installed package, and the game's stored signature is their
        // lowercase MD5 hex, so the two match.
        byte[] certificate = {3, 1, 4, 1, 5, 9, 2, 6};
        GameStore.CenterGame game = GameStore.get().addCenterGame("g7", "星际", "com.example.star", 16);
        game.signature = md5(certificate);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.star";
        installed.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // Sign-in comes after the package is installed and before authorization. The last test of
        // the class skips it to get an empty code.
        TestApp.signUp("13812350002");

        // the game asks the app for authorization
        Intent granted = confirmAuthorization("star-client", "g7", "星际");
        assertEquals("com.netease.cg.center.sdk.action.AUTH", granted.getAction());
        assertEquals("com.example.star", granted.getPackage());
        // The code itself is the failure message; the pattern requires exactly 24 lowercase hex
        // digits.
        assertTrue(granted.getStringExtra("code"), granted.getStringExtra("code").matches("[0-9a-f]{24}"));
    }

    @Test
    public void aGameSignedByAnotherCertificateGetsNoCode() throws Exception {
        // The stored signature hashes {1,2,3} while the installed package is signed with {9,9,9},
        // so the check fails.
        GameStore.get().addCenterGame("g8", "仿冒", "com.example.fake", 16).signature = md5(new byte[]{1, 2, 3});
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.fake";
        installed.signatures = new Signature[]{new Signature(new byte[]{9, 9, 9})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        TestApp.signUp("13812350003");

        Intent ask = new Intent().setClassName(RuntimeEnvironment.getApplication(), NCGAuthActivity.class.getName())
                .putExtra("app_id", "fake-client").putExtra("game_id", "g8");
        ActivityController<NCGAuthActivity> auth = Robolectric.buildActivity(NCGAuthActivity.class, ask).setup();
        // The screen finishes without any click. No broadcast sent so far may carry the AUTH
        // action.
        TestApp.waitUntil(() -> auth.get().isFinishing());
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertFalse("com.netease.cg.center.sdk.action.AUTH".equals(sent.getAction()));
        }
    }

    @Test
    public void confirmingBeforeSignInSendsTheGameAnEmptyCode() throws Exception {
        byte[] certificate = {2, 7, 1, 8, 2, 8};
        GameStore.get().addCenterGame("g9", "轨道", "com.example.orbit", 16).signature = md5(certificate);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.orbit";
        installed.signatures = new Signature[]{new Signature(certificate)};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        // No signUp in this test, so an answer is still broadcast, but with an empty code.
        Intent answer = confirmAuthorization("orbit-client", "g9", "轨道");
        assertEquals("com.netease.cg.center.sdk.action.AUTH", answer.getAction());
        assertEquals("", answer.getStringExtra("code"));
    }

    /** Opens the authorization page for the game, confirms, and gives the broadcast answer. */
    private static Intent confirmAuthorization(String appId, String gameId, String name) {
        Intent ask = new Intent().setClassName(RuntimeEnvironment.getApplication(), NCGAuthActivity.class.getName())
                .putExtra("app_id", appId).putExtra("game_id", gameId);
        ActivityController<NCGAuthActivity> auth = Robolectric.buildActivity(NCGAuthActivity.class, ask).setup();
        // Waiting for the game's name shows the game's data has loaded before confirm is clicked.
        TextView gameName = auth.get().findViewById(R.id.ncg_auth_game_name);
        TestApp.waitUntil(() -> name.contentEquals(gameName.getText()));
        auth.get().findViewById(R.id.ncg_auth_confirm).performClick();

        TestApp.waitUntil(() -> auth.get().isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The answer is taken to be the last broadcast sent, so nothing else may broadcast between
        // the click and this read.
        return sent.get(sent.size() - 1);
    }

    /**
     * Turns the 16-byte digest into 32 lowercase hex digits. Masking with 0xff formats each byte
     * as 0 to 255; for example, byte -1 becomes ff.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
