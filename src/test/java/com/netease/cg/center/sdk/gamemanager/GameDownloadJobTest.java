/*
 * Robolectric tests of a center game's download, driven through the NCGObject bridge. The
 * PageEvents shadow keeps every URL the web view loads, so lastEvent can read back the
 * gameDownloadingNotify events the page receives. openPageOn signs in, sets the network, opens the
 * game center and fetches the game list from the server before any bridge call. Progress is
 * followed through each event's localStatus: 2 while bytes arrive, 201 paused, 202 after a
 * checksum failure and 3 once finished. The GameStore's served ranges show which bytes each run
 * asked for, and assertInstallerGets checks the single VIEW intent for the finished file.
 */
package com.netease.cg.center.sdk.gamemanager;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.webkit.WebView;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.TestApp;
import com.netease.cg.NcgTestSupport;
import com.netease.cg.filedownload.DownloadFiles;
import com.netease.cg.filedownload.NCGGameDownloadService;
import com.netease.cg.filedownload.storage.GameDataStore;
import com.netease.cg.filedownload.utils.Md5Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import standin.game.GameStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game of the game center's page downloads in segments from the game file server: the page
 * hears its progress, pauses it, the notification resumes it from what the segments wrote, the
 * network going to mobile data and back to wifi pauses and resumes it, and the finished file is
 * handed to the system's installer. A file whose checksum is wrong is not installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameDownloadJobTest.PageEvents.class)
public class GameDownloadJobTest {

    /**
     * Prefix of a script that carries a download event; lastEvent parses the JSON that follows it.
     */
    private static final String NOTIFY = "trigger('gameDownloadingNotify',";

    /** The web view as the shadow has it, also keeping each script the app sends the page. */
    @Implements(WebView.class)
    public static class PageEvents extends ShadowWebView {
        /**
         * Static, so it outlives a single test and setUp clears it. The copy-on-write list lets
         * lastEvent iterate a snapshot while more URLs are added.
         */
        static final List<String> SCRIPTS = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Calling super keeps getLastLoadedUrl working, which NcgTestSupport.openGameCenter
            // relies on.
            SCRIPTS.add(url);
            super.loadUrl(url);
        }
    }

    /**
     * Set by openPageOn, which each test must call before using page or games.
     */
    private JsBridge page;
    private String games;

    @Before
    public void setUp() {
        NcgTestSupport.freshSdk();
        GameStore.get().reset();
        PageEvents.SCRIPTS.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is mounted and StatFs figures are registered for its directory before
        // any download starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void downloadsPausesResumesAndIsHandedToTheInstaller() throws Exception {
        // 2 MiB is 2,097,152 bytes. At the 40 KiB per second set next, the server needs about 51
        // seconds, which leaves time to pause midway.
        int size = 2 * 1024 * 1024;
        // a new game id in each test: the download manager keeps its tasks for the process's life
        GameStore.CenterGame served = GameStore.get().addCenterGame("d" + System.nanoTime(), "星际", "com.example.star", size);
        GameStore.get().setBytesPerSecond(40 * 1024);
        GameInfo game = openPageOn("13812360001", ConnectivityManager.TYPE_WIFI, served);
        // the page asks for the state of the games it lists, then downloads one
        assertEquals(GameStatusInfo.GameStatus.GameUnInstalledStatus.getCode(), new JSONArray(page.getGameListStatus(games)).getJSONObject(0).getInt("localStatus"));
        page.startDownloadGame(games(0));
        // Status 2 with progress above zero shows bytes are arriving, not merely that the task was
        // queued.
        TestApp.waitUntil(() -> lastEvent(game).optInt("localStatus") == 2 && lastEvent(game).optDouble("progress") > 0);

        page.pauseDownloadGame(games(0));
        TestApp.waitUntil(() -> lastEvent(game).optInt("localStatus") == 201);
        // Ranges served up to here belong to the first run; those after it come from the resumed
        // run.
        int pausedAt = GameStore.get().servedRanges().size();
        // This is what the segments recorded in the meta file. It lies strictly between nothing
        // and the whole file, and is what a resume may skip.
        long saved = DownloadFiles.readDownloadedSize(new File(DownloadFiles.getMetaFilePath(game)));
        assertTrue(saved > 0 && saved < size);
        // the unfinished game is kept for the next start
        TestApp.waitUntil(() -> savedGames().containsKey(DownloadFiles.getGameKey(game)));

        // a tap on the download's notification goes on with it
        Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification's content intent is a PendingIntent. Its saved intent is delivered to
        // the service as a start command, the way a tap would deliver it.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildService(NCGGameDownloadService.class, tap).create().startCommand(0, 1);
        // New ranges after pausedAt show that the tap resumed the download.
        TestApp.waitUntil(() -> GameStore.get().servedRanges().size() > pausedAt);
        // on mobile data the download pauses, back on wifi it goes on
        NcgTestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
        TestApp.waitUntil(() -> lastEvent(game).optInt("localStatus") == 201);
        // This second pause closes the span of resumed-run ranges summed below.
        int pausedAgainAt = GameStore.get().servedRanges().size();
        GameStore.get().setBytesPerSecond(0);
        NcgTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        TestApp.waitUntil(() -> lastEvent(game).optInt("localStatus") == 3);

        File apk = new File(DownloadFiles.getApkFilePath(game));
        assertEquals(size, apk.length());
        assertEquals(served.md5, Md5Utils.md5OfFile(apk.getPath()));
        TestApp.waitUntil(() -> !savedGames().containsKey(DownloadFiles.getGameKey(game)));
        // the resumed requests asked only for what the segments had not written
        long fetched = 0;
        // Each range reads like bytes=start-end. The end is clipped to size - 1, then end - start
        // + 1 bytes are counted; for example, bytes=1048576-2097151 counts 1,048,576.
        for (String range : GameStore.get().servedRanges().subList(pausedAt, pausedAgainAt)) {
            String[] bounds = range.substring(range.indexOf('=') + 1).split("-");
            fetched += Math.min(size - 1, Long.parseLong(bounds[1])) - Long.parseLong(bounds[0]) + 1;
        }
        // The resumed run may ask for no more than what was still missing after the pause.
        assertTrue(fetched <= size - saved);
        assertInstallerGets(apk);
        // After the hand-off to the installer, the list reports the game as downloaded.
        assertEquals(GameStatusInfo.GameStatus.GameDownloadedStatus.getCode(),
                new JSONArray(page.getGameListStatus(games)).getJSONObject(0).getInt("localStatus"));
    }

    @Test
    public void onMobileDataTheDownloadWaitsForWifiWhenThePersonSaysSo() throws Exception {
        GameStore.CenterGame served = GameStore.get().addCenterGame("m" + System.nanoTime(), "星际", "com.example.star", 256 * 1024);
        GameInfo game = openPageOn("13812360002", ConnectivityManager.TYPE_MOBILE, served);
        page.startDownloadGame(games(0));
        // Starting on mobile data brings up a dialog instead of fetching anything.
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("连wifi后自动下载", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The condition is true at once, so this only lets waitUntil's own between-checks handling
        // run before the ranges are checked.
        TestApp.waitUntil(() -> true);
        // No range served means choosing the negative button kept the download from starting on
        // mobile data.
        assertTrue(GameStore.get().servedRanges().isEmpty());

        NcgTestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
        // Switching to wifi alone starts the download, and it runs to the end.
        TestApp.waitUntil(() -> lastEvent(game).optInt("localStatus") == 3);
        assertInstallerGets(new File(DownloadFiles.getApkFilePath(game)));
    }

    @Test
    public void aFileWithAWrongChecksumIsNotInstalledAndIsOfferedAgain() throws Exception {
        GameStore.CenterGame served = GameStore.get().addCenterGame("c" + System.nanoTime(), "星际", "com.example.star", 256 * 1024);
        // The expected checksum is replaced so it no longer describes the served data.
        served.md5 = "00000000000000000000000000000000";
        GameInfo game = openPageOn("13812360003", ConnectivityManager.TYPE_WIFI, served);
        page.startDownloadGame(games(0));
        // 202 is the status the page gets for the failed check.
        TestApp.waitUntil(() -> lastEvent(game).optInt("localStatus") == 202);

        // The failed file is removed, a dialog offers the download again through its positive
        // button, and no installer activity is started.
        assertFalse(new File(DownloadFiles.getApkFilePath(game)).exists());
        TestApp.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("重新下载", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFileServerThatIgnoresRangeStillGivesTheRightFile() throws Exception {
        GameStore.CenterGame served = GameStore.get().addCenterGame("r" + System.nanoTime(), "星际", "com.example.star", 256 * 1024);
        // the game's file is on a server that answers every request with the whole file
        HttpServer whole = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, read back through getAddress(). Every request
        // gets status 200 and all of served.data, whatever Range header it carries.
        whole.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, served.data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served.data);
            } catch (IOException e) {
                // the client stopped reading
            }
        });
        // A cached pool handles concurrent requests on separate threads instead of one after
        // another.
        whole.setExecutor(Executors.newCachedThreadPool());
        whole.start();
        openPageOn("13812360004", ConnectivityManager.TYPE_WIFI, served);
        // The listed game is kept but its downloadURL points at this server. The same JSON builds
        // the GameInfo that events are matched by.
        String json = new JSONObject(games(0)).put("downloadURL", "http://127.0.0.1:" + whole.getAddress().getPort() + "/" + served.gameId + ".apk").toString();
        GameInfo game = GameInfo.fromJson(json);
        page.startDownloadGame(json);
        // Any status above 200 also ends the wait, so a failed download fails the assertion below
        // rather than leaving the test waiting.
        TestApp.waitUntil(() -> lastEvent(game).optInt("localStatus") == 3 || lastEvent(game).optInt("localStatus") > 200);
        whole.stop(0);
        assertEquals(3, lastEvent(game).optInt("localStatus"));
        // The checksum must match even though each request received the whole file.
        assertEquals(served.md5, Md5Utils.md5OfFile(DownloadFiles.getApkFilePath(game)));
    }

    /** Signed in, on that network, the game center's page shows; returns the game it lists. */
    private GameInfo openPageOn(String mobile, int network, GameStore.CenterGame served) throws Exception {
        TestApp.signUp(mobile);
        // Setting the other type first makes the wanted one arrive as a change, whatever an
        // earlier test left active.
        NcgTestSupport.setNetwork(network == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI);
        NcgTestSupport.setNetwork(network);
        BimaRouter.MainRouter.openGameCenter();
        WebView web = NcgTestSupport.openGameCenter().getWebView();
        page = (JsBridge) shadowOf(web).getJavascriptInterface("NCGObject");
        // The \A delimiter makes the whole response one token, the game list JSON.
        try (InputStream in = new URL(System.getProperty("bima.server") + "/game/center/games").openStream()) {
            games = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        GameInfo game = GameInfo.fromJson(games(0));
        // The first listed game must be the one this test added.
        assertEquals(served.gameId, game.getGameId());
        return game;
    }

    private String games(int index) throws Exception {
        // Re-serialises one entry of the cached list as the JSON the bridge calls take.
        return new JSONArray(games).getJSONObject(index).toString();
    }

    /** The last download event of the game that the page received. */
    private static JSONObject lastEvent(GameInfo game) throws Exception {
        // Scans from the newest script backwards, skipping events of other games. No match gives
        // an empty object whose optInt is 0, so the waits keep polling.
        for (int i = PageEvents.SCRIPTS.size() - 1; i >= 0; i--) {
            String script = PageEvents.SCRIPTS.get(i);
            int at = script.indexOf(NOTIFY);
            if (at >= 0) {
                // The JSON runs from just after the prefix to the last character, which is dropped
                // as the closing parenthesis of trigger(...).
                JSONObject event = new JSONObject(script.substring(at + NOTIFY.length(), script.length() - 1));
                if (game.getGameId().equals(event.getString("gameId"))) {
                    return event;
                }
            }
        }
        return new JSONObject();
    }

    /** The finished file goes to the system's installer, once. */
    private static void assertInstallerGets(File apk) {
        // Peeking leaves the intent queued; the wait ends once the next started activity is a
        // VIEW.
        TestApp.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is shared through a content URI under this provider authority, not a file path.
        assertEquals("com.netease.quanquan.provider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith(apk.getName()));
        // A second started activity would mean the installer was asked twice.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Map<String, GameInfo> savedGames() {
        Map<String, GameInfo> games = GameDataStore.getInstance().load();
        // A null load is treated as nothing saved, so containsKey can still be called.
        return games != null ? games : Collections.<String, GameInfo>emptyMap();
    }
}
