/*
 * Creates parent folders, copies and moves local files; copy and move report success as a boolean
 * instead of throwing.
 */
package com.netease.nimlib.net.http.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Makes the folder of the file.
     */
    public static void prepareFile(String path) {
        // A bare file name has no parent, so nothing is created for it.
        File parent = new File(path).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    public static boolean copyFile(String from, String to) {
        prepareFile(to);
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Renames the file, or copies and deletes it when it cannot be renamed.
     */
    public static boolean moveFile(String from, String to) {
        prepareFile(to);
        File target = new File(to);
        // Any existing target is deleted first so it does not stand in the way of the rename; the
        // copy fallback covers moves renameTo cannot do, such as across file systems.
        target.delete();
        if (new File(from).renameTo(target)) {
            return true;
        }
        boolean copied = copyFile(from, to);
        // The source is deleted only after the whole copy succeeded.
        if (copied) {
            new File(from).delete();
        }
        return copied;
    }
}
