package im.yixin.media.imagepicker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saving pictures and videos where the gallery finds them.
 */
public class Utils {
    /**
     * Copies a downloaded picture into the public Pictures folder and adds it to the gallery.
     * Returns the copy, or null when it could not be written.
     */
    public static File saveToPhoto(Context context, File source) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (source == null || dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        String extension = guessImageExtension(source);
        File dest = new File(dir, "IMG_" + System.currentTimeMillis() + extension);
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        insertMedia(context, dest.getAbsolutePath());
        return dest;
    }

    /** Adds an image file to MediaStore and tells the media scanner about it. */
    public static void insertMedia(Context context, String path) {
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeOf(file, "image/jpeg"));
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            // no media provider: the scanner broadcast below still announces the file
        }
        galleryAddPic(context, file);
    }

    /** Asks the media scanner to pick up the file. */
    public static void galleryAddPic(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    private static String mimeOf(File file, String fallback) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String mime = dot >= 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase()) : null;
        return mime != null ? mime : fallback;
    }

    /** The extension from the file's leading bytes: .png, .gif, .webp or .jpg. */
    private static String guessImageExtension(File file) {
        byte[] head = new byte[12];
        try (InputStream in = new FileInputStream(file)) {
            int n = in.read(head);
            if (n >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
                return ".png";
            }
            if (n >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
                return ".gif";
            }
            if (n >= 12 && head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
                return ".webp";
            }
        } catch (IOException e) {
            // fall through to jpg
        }
        return ".jpg";
    }
}
