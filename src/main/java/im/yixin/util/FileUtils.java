/*
 * Static helpers for file size, image detection by extension, and removing the regular files
 * inside a directory. Both deleteDir overloads reject empty or null input and route through
 * deleteDirSafe, which turns any Throwable from deleteDirUnsafe into false.
 */
package im.yixin.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件相关工具类
 */
public class FileUtils {

    /**
     * 获取文件大小，若文件不存在或发生错误，则返回0
     */
    public static long getFileSize(String filePath) {
        // Zero for an empty path or a missing file, as well as for an empty file.
        long size = 0;

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                size = file.length();
            }
        }

        return size;
    }

    private static final String[] imageExts = {"jpg", "jpeg", "png", "bmp"};

    /**
     * 根据文件名判断是否是图片
     */
    public static boolean isImageFile(String fileName) {
        boolean res = false;
        if (!TextUtils.isEmpty(fileName)) {
            // Uses the text after the last dot: "a.tar.PNG" gives "PNG", which matches "png"
            // regardless of case.
            int index = fileName.lastIndexOf(".");

            if (index != -1) {
                String ext = fileName.substring(index + 1);
                for (String ele : imageExts) {
                    if (ele.equalsIgnoreCase(ext)) {
                        res = true;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * 安全删除目录下所有文件
     */
    public static boolean deleteDir(String dirPath) {
        return !TextUtils.isEmpty(dirPath) && deleteDirSafe(new File(dirPath));
    }

    /**
     * 安全删除目录下所有文件
     */
    public static boolean deleteDir(File dir) {
        return dir != null && deleteDirSafe(dir);
    }

    /**
     * 安全删除目录下所有文件
     */
    private static boolean deleteDirSafe(File dir) {
        boolean res = false;
        try {
            res = deleteDirUnsafe(dir);
        } catch (Throwable e) {
        }
        return res;
    }

    private static boolean deleteDirUnsafe(File dir) {
        boolean res = false;
        if (dir.exists() && dir.isDirectory()) {
            // 借助过滤器在遍历时逐个删除文件
            dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Deletion happens inside the filter, so only regular files directly in dir
                    // are removed; subdirectories and their contents stay.
                    return pathname.isFile() && pathname.delete();
                }
            });

            // True whenever dir is an existing directory, whatever each delete returned.
            res = true;
        }
        return res;
    }

}
