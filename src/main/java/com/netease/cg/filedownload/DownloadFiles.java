/*
 * Works out where a game's APK, temp file and meta file live, the keys that identify its download,
 * and how far the download has got. The APK name joins the game id, the first six characters of
 * the download URL's MD5 and the Android version. It sits under the configured download directory
 * or a fallback in external storage, and the temp and meta paths add suffixes to it. Progress is
 * 100 when the APK exists; otherwise it is the bytes recorded in the meta file over the game's
 * file size.
 */
package com.netease.cg.filedownload;

import android.content.Context;
import android.text.TextUtils;

import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.util.Logger;
import com.netease.cg.center.sdk.gamemanager.GameInfo;
import com.netease.cg.filedownload.model.DownloadInfo;
import com.netease.cg.filedownload.model.Segment;
import com.netease.cg.filedownload.utils.FileUtils2;
import com.netease.cg.filedownload.utils.Md5Utils;
import com.netease.cg.filedownload.utils.StorageHelper;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DownloadFiles {

    public static String getTempFilePath(GameInfo gameInfo) {
        return gameInfo == null ? null : getApkFilePath(gameInfo) + ".tmp";
    }

    public static String getApkFilePath(GameInfo gameInfo) {
        // A null game yields an empty path rather than null, unlike the temp and meta helpers.
        String filePath = "";
        if (gameInfo != null) {
            filePath = buildBaseFileName(gameInfo) + ".apk";

            Context context =  NCGSdk.getInstance().getContext();
            String parentPath = NCGSdk.getInstance().getConfig().getDownloadDir();
            if (TextUtils.isEmpty(parentPath)) {
                // Fallback used when no directory is configured: <external files dir>/<package
                // name>/download.
                parentPath = context.getExternalFilesDir(null).getPath() +
                    File.separator + context.getPackageName() + File.separator + "download";
            }
            filePath = StorageHelper.getSavePath(NCGSdkConfig.getApplication(),
                filePath, parentPath);
        }
        return filePath;
    }

    private static String buildBaseFileName(GameInfo gameInfo) {
        // Gives names of the form <gameId>_<six MD5 characters>_<androidVersion>, so a changed URL
        // or version gets a new file.
        return gameInfo.getGameId() + "_" +
            Md5Utils.md5OfString(gameInfo.getDownloadUrl()).substring(0, 6) + "_" +
            gameInfo.getAndroidVersion();
    }

    private static String hashString(String s) {
        // String.hashCode may be negative, so a key can start with a minus sign. Task and game
        // keys match for the same URL.
        return String.valueOf(s.hashCode());
    }

    public static String getTaskKey(DownloadInfo info) {
        return info == null ? "" : hashString(info.getDownloadUrl());
    }

    public static String getGameKey(GameInfo gameinfo) {
        return gameinfo == null ? "" : hashString(gameinfo.getDownloadUrl());
    }

    public static String getMetaFilePath(GameInfo gameinfo) {
        return gameinfo == null ? null : getApkFilePath(gameinfo) + "_meta";
    }

    public static float getProgress(GameInfo gameInfo) {
        float progress = 0.0f;
        String apkPath = DownloadFiles.getApkFilePath(gameInfo);
        String metaPath = DownloadFiles.getMetaFilePath(gameInfo);
        File apkFile = new File(apkPath);
        File metaFile = new File(metaPath);
        if (apkFile.exists()) {
            progress = 100.0f;
        } else {
            if (metaFile.exists()) {
                // For example, 50,000,000 bytes recorded for a 200,000,000-byte game gives 25.0.
                progress = (100.0f * DownloadFiles.readDownloadedSize(metaFile)) /
                    gameInfo.getFileSize();
            }
        }
        return progress;
    }


    public static long readDownloadedSize(File metaFile) {
        Logger.debug("read meta file");
        long total = 0;
        byte[] all = FileUtils2.readBytesViaChannel(metaFile);
        if (all != null && all.length > 0) {
            ByteBuffer buffer = ByteBuffer.wrap(all);
            ((Buffer) buffer).position(12);
            // The meta file starts with 12 header bytes, which are skipped, followed by a
            // big-endian int segment count (ByteBuffer's default byte order).
            int segmentNum = buffer.getInt();
            Segment seg;
            for (int i = 0; i < segmentNum; i++) {
                // Each Segment reads its own record from the buffer's current position, so records
                // are consumed in file order. Only the last one is flagged.
                seg = new Segment(metaFile, buffer, (i == segmentNum - 1));
                total += seg.getDownloadedLength();
            }
            ((Buffer) buffer).clear();
        } else {
            Logger.debug("read meta file failed");
            // An empty or unreadable meta file counts as nothing downloaded.
            total = 0;
        }
        return total;
    }

}
