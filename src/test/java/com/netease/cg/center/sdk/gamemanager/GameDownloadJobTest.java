package com.netease.cg.center.sdk.gamemanager;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.TestApp;
import com.netease.cg.NcgTestSupport;
import com.netease.cg.filedownload.DownloadFiles;
import com.netease.cg.filedownload.storage.GameDataStore;
import com.netease.cg.filedownload.utils.Md5Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import standin.game.GameStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game of the game center's page downloads in segments from the game file server: the page
 * hears its progress, pauses it, resumes it from what the segments wrote (also when the network
 * goes to mobile data and back to wifi), and the finished file is handed to the system's
 * installer.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadJobTest {

    private static final String NOTIFY = "trigger('gameDownloadingNotify',";

    @Before
    public void setUp() {
        NcgTestSupport.freshSdk();
        GameStore.get().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void downloadsPausesResumesAndIsHandedToTheInstaller() throws Exception {
        int size = 2 * 1024 * 1024;
        GameStore.CenterGame served = GameStore.get().addCenterGame("d" + System.nanoTime(), "星际", "com.example.star", size);
        GameStore.get().setBytesPerSecond(40 * 1024);
        TestApp.signUp("13812360001");
        NcgTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        NcgTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        BimaRouter.MainRouter.openGameCenter();
        WebView web = NcgTestSupport.openGameCenter().getWebView();
        JsBridge page = (JsBridge) shadowOf(web).getJavascriptInterface("NCGObject");

        // the page asks for the state of the games it lists, then downloads one
        String games = fetch(System.getProperty("bima.server") + "/game/center/games");
        JSONObject state = new JSONArray(page.getGameListStatus(games)).getJSONObject(0);
        assertEquals(GameStatusInfo.GameStatus.GameUnInstalledStatus.getCode(), state.getInt("localStatus"));
        String game = new JSONArray(games).getJSONObject(0).toString();
        GameInfo info = GameInfo.fromJson(game);
        page.startDownloadGame(game);
        TestApp.waitUntil(() -> lastEvent(web).optInt("localStatus") == 2 && lastEvent(web).optDouble("progress") > 0);

        page.pauseDownloadGame(game);
        TestApp.waitUntil(() -> lastEvent(web).optInt("localStatus") == 201);
        int pausedAt = GameStore.get().servedRanges().size();
        long saved = DownloadFiles.readDownloadedSize(new File(DownloadFiles.getMetaFilePath(info)));
        assertTrue(saved > 0 && saved < size);
        // the unfinished game is kept for the next start
        TestApp.waitUntil(() -> savedGames().containsKey(DownloadFiles.getGameKey(info)));

        page.startDownloadGame(game);
        TestApp.waitUntil(() -> GameStore.get().servedRanges().size() > pausedAt);
        // on mobile data the download pauses, back on wifi it goes on
        NcgTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        TestApp.waitUntil(() -> lastEvent(web).optInt("localStatus") == 201);
        int pausedAgainAt = GameStore.get().servedRanges().size();
        GameStore.get().setBytesPerSecond(0);
        NcgTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        TestApp.waitUntil(() -> lastEvent(web).optInt("localStatus") == 3);

        File apk = new File(DownloadFiles.getApkFilePath(info));
        assertEquals(size, apk.length());
        assertEquals(served.md5, Md5Utils.md5OfFile(apk.getPath()));
        TestApp.waitUntil(() -> !savedGames().containsKey(DownloadFiles.getGameKey(info)));
        // the resumed requests asked only for what the segments had not written
        long fetched = 0;
        for (String range : GameStore.get().servedRanges().subList(pausedAt, pausedAgainAt)) {
            String[] bounds = range.substring(range.indexOf('=') + 1).split("-");
            fetched += Math.min(size - 1, Long.parseLong(bounds[1])) - Long.parseLong(bounds[0]) + 1;
        }
        assertTrue(fetched <= size - saved);
        TestApp.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.netease.quanquan.provider", install.getData().getAuthority());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(GameStatusInfo.GameStatus.GameDownloadedStatus.getCode(),
                new JSONArray(page.getGameListStatus(games)).getJSONObject(0).getInt("localStatus"));
    }

    /** The last download event the page received. */
    private static JSONObject lastEvent(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        int at = url == null ? -1 : url.indexOf(NOTIFY);
        return at < 0 ? new JSONObject() : new JSONObject(url.substring(at + NOTIFY.length(), url.length() - 1));
    }

    private static Map<String, GameInfo> savedGames() {
        Map<String, GameInfo> games = GameDataStore.getInstance().load();
        return games != null ? games : java.util.Collections.<String, GameInfo>emptyMap();
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
