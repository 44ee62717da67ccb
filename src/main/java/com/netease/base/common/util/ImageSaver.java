/*
 * Writes a bitmap as a full-quality JPEG to the root of external storage, named by the current
 * millisecond time. It then registers the file with MediaStore and broadcasts a media scan. It
 * returns the file path, or null.
 */
package com.netease.base.common.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.netease.base.common.AppContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ImageSaver{
    public static String saveBitmap(Bitmap bmp){
        Context context = AppContext.getContext();
        String absolutePath = null;
        // With no bitmap or no app context, nothing is written and null is returned.
        if (bmp==null||context==null)return absolutePath;
        FileOutputStream fos = null;
        String name = System.currentTimeMillis()+".jpg";
        File appDir = Environment.getExternalStorageDirectory();
        File file = new File(appDir.getAbsolutePath(),name);
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            try {
                // insertImage adds an image entry to MediaStore from the saved file. A
                // FileNotFoundException there is printed, and the save still counts as successful.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), name, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //通知系统图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            // The path is set only after the write and the broadcast succeed; any earlier
            // exception leaves it null.
            absolutePath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return absolutePath;
    }

    static int maxSize = 2*1024*1024;
    static int bufferSize = 32*1024;
}
