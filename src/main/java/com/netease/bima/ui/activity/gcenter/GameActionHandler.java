/*
 * Carries out the native actions that the game-center page requests through the SDK's
 * GameManagerListener. Starting and pausing downloads go to the DownloadManager singleton.
 * Installing and launching use PackageUtils with the SDK's application context. Routing, video,
 * image preview, title and finish use the context the fragment passed in. getGameStatus derives
 * the status shown on the page from installed state and download progress.
 */
package com.netease.bima.ui.activity.gcenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.netease.bima.appkit.util.UriRouter;
import com.netease.bima.media.MediaItem;
import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.api.ResultCallback;
import com.netease.cg.center.sdk.gamemanager.GameInfo;
import com.netease.cg.center.sdk.gamemanager.GameManagerListener;
import com.netease.cg.center.sdk.gamemanager.GameStatusInfo;
import com.netease.cg.center.sdk.share.ShareContent;
import com.netease.cg.center.sdk.share.ShareResult;
import com.netease.cg.filedownload.DownloadFiles;
import com.netease.cg.filedownload.DownloadManager;
import com.netease.cg.filedownload.utils.PackageUtils;

import im.yixin.media.imagepicker.ui.RemoteImagePreviewActivity;
import im.yixin.media.video.GLVideoActivity;

import java.io.File;
import java.util.ArrayList;

public class GameActionHandler implements GameManagerListener {

    /**
     * The fragment's host activity; finishActivity2 only acts on it if it is an Activity, and
     * setPageTitle2 casts it to one.
     */
    private Context context;

    public GameActionHandler(Context context) {
        this.context = context;
    }

    @Override
    public void startDownloadGame2(GameInfo gameInfo) {
        // Null game infos are ignored here and in pauseDownloadGame2.
        if (gameInfo != null) {
            DownloadManager.getInstance().startGame(NCGSdkConfig.getApplication(), gameInfo);
        }
    }

    @Override
    public void pauseDownloadGame2(GameInfo gameInfo) {
        if (gameInfo != null) {
            DownloadManager.getInstance().pauseGame(gameInfo);
        }
    }

    @Override
    public void installGame2(GameInfo gameInfo) {
        // An already-installed package is not reinstalled; otherwise the APK is installed from the
        // path DownloadFiles derives for this game.
        if (gameInfo == null || PackageUtils.isPackageInstalled(NCGSdkConfig.getApplication(), gameInfo.getPackageName())) {
            return;
        }
        File file = new File(DownloadFiles.getApkFilePath(gameInfo));
        PackageUtils.installApk(NCGSdkConfig.getApplication(), file);
    }

    @Override
    public void openGame2(GameInfo gameInfo) {
        if (gameInfo == null) {
            return;
        }
        // Launching happens only for an installed package; otherwise nothing happens.
        if (PackageUtils.isPackageInstalled(NCGSdkConfig.getApplication(), gameInfo.getPackageName())) {
            PackageUtils.launchApp(NCGSdkConfig.getApplication(), gameInfo.getPackageName());
        }
    }

    @Override
    public void finishActivity2() {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Activity.setTitle lands in GameCenterActivity's override when that activity is the host,
     * which forwards non-empty titles to the web fragment.
     */
    @Override
    public void setPageTitle2(String title) {
        ((Activity) context).setTitle(title);
    }

    @Override
    public boolean handleUrl(String uriString) {
        // Reports the URL as handled whatever the router does with it.
        UriRouter.getInstance().route(context, uriString);
        return true;
    }

    @Override
    public boolean openVideo2(String url, String videoFilePath) {
        // Plays from position 0L. A null or empty url returns false so the caller knows nothing
        // was opened.
        boolean valid = false;
        if (!TextUtils.isEmpty(url)) {
            GLVideoActivity.start(context, url, 0L);
            valid = true;
        }
        return valid;
    }

    @Override
    public boolean openImages(String[] images, int index) {

        boolean valid = false;
        if (images != null && images.length != 0) {
            Context context = this.context;
            // An out-of-range index falls back to the first image; with 3 images, index 5 or -1
            // both become 0.
            if (index < 0 || index >= images.length) {
                index = 0;
            }
            ArrayList<MediaItem> list = new ArrayList<MediaItem>();
            for (String image : images) {
                list.add(new MediaItem(image));
            }
            RemoteImagePreviewActivity.launch(context, list, index, RemoteImagePreviewActivity.class);
            valid = true;
        }
        return valid;
    }

    @Override
    public void share2(ShareContent shareContent, ResultCallback<ShareResult> callback) {
        // sharing is not handled here
    }

    /**
     * Returns null for a null game info. An installed package is always reported as installed.
     * Otherwise progress is compared against 0 and 100: 0 gives uninstalled, 100 gives downloaded,
     * and anything else, such as 42.5, gives paused, with the progress attached in every
     * non-installed case.
     */
    @Override
    public GameStatusInfo getGameStatus(GameInfo gameInfo) {
        GameStatusInfo gameStatusInfo = null;

        if (gameInfo != null) {
            gameStatusInfo = new GameStatusInfo(gameInfo.getPackageName());

            if (PackageUtils.isPackageInstalled(context, gameInfo.getPackageName())) {
                gameStatusInfo.setStatus(GameStatusInfo.GameStatus.GameInstalledStatus);
            } else {
                float progress = DownloadFiles.getProgress(gameInfo);
                gameStatusInfo.setProgress(progress);
                if (progress == 0) {
                    gameStatusInfo.setStatus(GameStatusInfo.GameStatus.GameUnInstalledStatus);
                } else if (progress == 100) {
                    gameStatusInfo.setStatus(GameStatusInfo.GameStatus.GameDownloadedStatus);
                } else {
                    gameStatusInfo.setStatus(GameStatusInfo.GameStatus.GameDownloadPauseStatus);
                }
            }
        }
        return gameStatusInfo;
    }
}
