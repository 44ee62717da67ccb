package com.netease.cg.filedownload;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.netease.cg.NcgTestSupport;
import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.center.sdk.api.AuthLauncher;
import com.netease.cg.center.sdk.config.ModuleInfo;
import com.netease.cg.center.sdk.gamemanager.GameInfo;
import com.netease.cg.filedownload.net.DownloadDialogController;
import com.netease.cg.filedownload.net.NetStatusChangeReceiver;
import com.netease.cg.filedownload.storage.GameDataStore;
import com.netease.cg.filedownload.utils.Md5Utils;
import com.netease.cloudgame.filedownload.R;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.StandIns;
import standin.game.GameStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A game of the game center's list downloads in segments from the game file server, pauses,
 * resumes from what its segments wrote (also when the network goes to mobile data and back to
 * wifi), and is handed to the system's installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    /** The app's game center module: downloads go to external storage, three at a time. */
    public static class CenterModule implements AuthLauncher {
        @Override
        public void launch(Context context, NCGSdk.Builder builder) {
            builder.setConfig(new ModuleInfo() {
                public String getName() {
                    return "com.netease.quanquan.provider";
                }

                public String getDescription() {
                    return Environment.getExternalStorageDirectory().getPath() + "/com.netease.bima/download";
                }

                public int getVersionCode() {
                    return 3;
                }

                public Class getTargetClass() {
                    return null;
                }
            });
        }
    }

    @Test
    public void downloadsPausesResumesAndInstalls() throws Exception {
        Application app = NcgTestSupport.setUpConfig();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.netease.quanquan.provider";
        provider.name = "android.support.v4.content.FileProvider";
        provider.packageName = app.getPackageName();
        provider.metaData = new Bundle();
        provider.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.gamecenter_file_paths);
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        NCGSdk.init(app, CenterModule.class);

        int size = 2 * 1024 * 1024;
        GameStore.CenterGame served = GameStore.get().addCenterGame("g1", "星际", "com.example.star", size);
        GameStore.get().setBytesPerSecond(40 * 1024);
        GameInfo game = listedGame("g1");
        DownloadManager manager = DownloadManager.getInstance();
        manager.setEngine(new DownloadDialogController(app));
        final int[] pauses = new int[1];
        manager.setObserver(new DownloadObserver() {
            public void onDownloadSuccess(GameInfo info) {
            }

            public void onDownloadProgress(GameInfo info, float progress) {
            }

            public void onDownloadError(GameInfo info, String error) {
            }

            public void onDownloadCanceled(GameInfo info) {
                pauses[0]++;
            }

            public void onDownloadPaused(GameInfo info, float progress) {
            }
        });

        manager.startGame(app, game);
        await(() -> DownloadFiles.getProgress(game) > 0);
        manager.pauseGame(game);
        await(() -> pauses[0] == 1);
        int pausedAt = GameStore.get().servedRanges().size();
        long saved = DownloadFiles.readDownloadedSize(new File(DownloadFiles.getMetaFilePath(game)));
        assertTrue(saved > 0 && saved < size);
        // the unfinished game is kept for the next start
        await(() -> game.equals(savedGames().get(DownloadFiles.getGameKey(game))));

        manager.startGame(app, game);
        await(() -> GameStore.get().servedRanges().size() > pausedAt);
        // on mobile data the download pauses, back on wifi it goes on
        setNetwork(app, ConnectivityManager.TYPE_MOBILE);
        await(() -> pauses[0] == 2);
        int pausedAgainAt = GameStore.get().servedRanges().size();
        GameStore.get().setBytesPerSecond(0);
        setNetwork(app, ConnectivityManager.TYPE_WIFI);
        File apk = new File(DownloadFiles.getApkFilePath(game));
        await(apk::exists);

        await(() -> savedGames().isEmpty());
        assertEquals(size, apk.length());
        assertEquals(served.md5, Md5Utils.md5OfFile(apk.getPath()));
        // the resumed requests ask only for what the segments had not written
        long fetched = 0;
        for (String range : GameStore.get().servedRanges().subList(pausedAt, pausedAgainAt)) {
            String[] bounds = range.substring(range.indexOf('=') + 1).split("-");
            fetched += Math.min(size - 1, Long.parseLong(bounds[1])) - Long.parseLong(bounds[0]) + 1;
        }
        assertTrue(fetched <= size - saved);
        Intent install = null;
        for (int i = 0; i < 100 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.netease.quanquan.provider", install.getData().getAuthority());
        // handed over once, however the last segments finish
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The active network becomes wifi or mobile data, and the app hears of the change. */
    private static void setNetwork(Application app, int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        new NetStatusChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static Map<String, GameInfo> savedGames() {
        Map<String, GameInfo> games = GameDataStore.getInstance().load();
        return games != null ? games : Collections.<String, GameInfo>singletonMap("", null);
    }

    private static GameInfo listedGame(String gameId) throws Exception {
        try (InputStream in = new URL(System.getProperty("bima.server") + "/game/center/games").openStream()) {
            JSONArray games = new JSONArray(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
            for (int i = 0; i < games.length(); i++) {
                if (gameId.equals(games.getJSONObject(i).getString("gameId"))) {
                    return GameInfo.fromJson(games.getJSONObject(i).toString());
                }
            }
        }
        throw new AssertionError("no game " + gameId);
    }

    /** Runs the main looper until the condition holds (the download threads post to it). */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
