/*
 * Empties the app's cache directory, and measures and formats directory sizes. clearCache walks
 * the cache directory with deleteRecursively. getFormattedSize sums file lengths with
 * calculateSize and renders the total with formatSize in B, KB, MB, GB or TB.
 */
package com.netease.bima.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {
    public static void clearCache(Context context) {
        clearDir(context.getCacheDir());
    }

    private static void clearDir(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            deleteRecursively(dir);
        }
    }

    private static void deleteRecursively(File dir) {
        if (dir == null) {
            return;
        }
        // Files are deleted at every depth. A directory itself is deleted only when its listing is
        // empty or null at the moment it is visited, so a directory emptied during this pass
        // remains.
        File[] cacheFiles = dir.listFiles();
        if (cacheFiles != null && cacheFiles.length > 0) {
            for (File cacheFile : cacheFiles) {
                if (cacheFile.isDirectory()) {
                    deleteRecursively(cacheFile);
                } else {
                    cacheFile.delete();

                }
            }
        } else {
            dir.delete();
        }
    }

    /**
     * 获取文件大小
     */
    public static long calculateSize(File fileS) throws Exception {
        long size = 0;
        try {
            // For a plain file listFiles returns null, so the length access throws; the catch then
            // returns the size so far, which means a file passed directly counts as 0.
            File flist[] = fileS.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + calculateSize (flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public static String formatSize(double size) {
        String fileSizeString = "";
        double value = size;
        // Example: 1536 divided by 1024 is 1.5, and dividing again gives less than 1, so the
        // result is formatDouble(1.5), "1.50KB". Below 1024 the raw double is printed, for example
        // "512.0B".
        double fileSizeLong = value/1024;
        if (fileSizeLong < 1) {
            fileSizeString = size+ "B";
        }else{
            fileSizeLong = fileSizeLong/1024;
            if (fileSizeLong < 1) {
                fileSizeString = formatDouble(fileSizeLong * 1024)+ "KB";
            }else {
                fileSizeLong = fileSizeLong / 1024;
                if (fileSizeLong < 1) {
                    fileSizeString = formatDouble(fileSizeLong * 1024)+ "MB";
                }else{
                    fileSizeLong = fileSizeLong / 1024;
                    if (fileSizeLong < 1) {
                        fileSizeString = formatDouble(fileSizeLong * 1024)+ "GB";
                    }else{
                        fileSizeString = new BigDecimal(fileSizeLong).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()+ "TB";
                    }

                }

            }
        }

        return fileSizeString;
    }

    private static String formatDouble(double d) {
        // 四舍五入
        BigDecimal bd = new BigDecimal(Double.toString(d));
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.toPlainString();
    }

    public static String getFormattedSize(File fileS) throws Exception {
        return formatSize(calculateSize(fileS));
    }

}
