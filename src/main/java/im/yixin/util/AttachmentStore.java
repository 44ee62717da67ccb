/*
 * File helpers: existence and delete checks that return false for an empty path, saving a Bitmap,
 * and copying a file through a ByteBufferPool buffer with an optional Callback for cancelling and
 * reporting. saveBitmap and copy both create missing parent directories, close their streams
 * quietly, and delete the target when a step fails, so a failed call leaves no partial file.
 */
package im.yixin.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 本地文件存取
 */
public class AttachmentStore {

    /**
     * 复制进度回调，在调用 copy 的线程上回调
     */
    public interface Callback {
        /** 复制过程中查询，返回 true 时中止（按失败处理） */
        boolean isCancel();

        void onSuccess();

        void onFailed();
    }

    public static boolean isFileExist(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }

    /**
     * 保存图片：路径以 ".png" 结尾时存 PNG，否则存 JPEG。
     *
     * @param recycle 保存后是否回收 bitmap
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, boolean recycle) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        // The extension check ignores case, so "a.PNG" is saved as PNG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = null;
        boolean ok = false;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file);
            // Quality 100 is the best JPEG quality; for PNG the value is ignored.
            ok = bitmap.compress(format, 100, out);
            out.flush();
        } catch (Throwable e) {
            e.printStackTrace();
            ok = false;
        } finally {
            close(out);
            // Recycling runs in finally, so with recycle true the bitmap is recycled even when
            // saving failed, and callers must not use it afterwards.
            if (recycle) {
                bitmap.recycle();
            }
        }
        if (!ok) {
            delete(path);
        }
        return ok;
    }

    /**
     * 复制文件到 dest（覆盖），完成后回调 callback
     */
    public static void copy(String src, String dest, Callback callback) {
        InputStream in = null;
        OutputStream out = null;
        boolean ok = false;
        try {
            File destFile = new File(dest);
            File parent = destFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(destFile);
            // The pool may return a buffer longer than 8192, and read() then fills its whole
            // length.
            byte[] buffer = ByteBufferPool.obtain(8192);
            try {
                int len;
                // ok becomes true only after both streams are open; an exception or a cancel turns
                // it back to false.
                ok = true;
                while ((len = in.read(buffer)) != -1) {
                    // isCancel is checked once per chunk before writing, so a cancel takes effect
                    // within one chunk and the chunk just read is not written.
                    if (callback != null && callback.isCancel()) {
                        ok = false;
                        break;
                    }
                    out.write(buffer, 0, len);
                }
            } finally {
                // The buffer goes back to the pool even when read or write throws.
                ByteBufferPool.recycle(buffer);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ok = false;
        } finally {
            close(in);
            close(out);
        }
        if (!ok) {
            delete(dest);
        }
        // The callback runs after both streams are closed, once per call, on the calling thread.
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onFailed();
            }
        }
    }

    /**
     * Close errors are ignored so they cannot change the result already decided.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
