package com.netease.nim.uikit.common.util.image;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Pixel size of an image file, read from its header only.
 */
public class ImageSizeUtil {

    /**
     * {width, height}, or {0, 0} when the file is not a readable image.
     */
    public static int[] getSize(File file) {
        int[] size = getImageSize(file);
        return size != null ? size : new int[]{0, 0};
    }

    /**
     * {width, height}, or null when the file is not a readable image.
     */
    public static int[] getImageSize(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new int[]{options.outWidth, options.outHeight};
    }
}
