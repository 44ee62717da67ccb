package com.netease.nim.uikit.common.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.nim.uikit.api.CurrentAccount;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes a smaller copy of a picture before it is sent: at most about 518400 pixels (720 x 720),
 * written to the cache folder as PNG when the source is PNG, else as JPEG.
 */
public class ImageCompressor {

    private static final int MAX_PIXELS = 518400;

    /**
     * The compressed copy, or null when the picture can't be read or written.
     */
    public static File compress(File source, String mimeType) {
        int[] size = ImageSizeUtil.getImageSize(source);
        if (size == null) {
            return null;
        }
        int sample = 1;
        while ((long) (size[0] / (sample * 2)) * (size[1] / (sample * 2)) >= MAX_PIXELS) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        double scale = Math.sqrt((double) MAX_PIXELS / ((long) bitmap.getWidth() * bitmap.getHeight()));
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        boolean png = "image/png".equalsIgnoreCase(mimeType);
        File dir = new File(CurrentAccount.getContext().getCacheDir(), "image_compressed");
        dir.mkdirs();
        File target = new File(dir, System.currentTimeMillis() + "_" + source.getName() + (png ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 85, out);
            return target;
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
