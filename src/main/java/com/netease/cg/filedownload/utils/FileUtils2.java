/*
 * Reads and writes whole files as byte arrays. Writes go through prepareFile, which creates
 * missing parent directories and the file itself, and refuses a path that exists as a directory.
 * Reads first require that the path exists. Each method reports failure as false or null instead
 * of throwing, printing the IOException, and closes its streams with IoUtils.closeQuietly.
 */
package com.netease.cg.filedownload.utils;

import com.netease.cg.center.sdk.util.IoUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * File read and write helpers.
 */
public final class FileUtils2 {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Chunk size that readBytes uses for each read.
     */
    private static int bufferSize = 8192;

    public static boolean writeBytes(File file, byte[] bytes) {
        return writeBytesAppend(file, bytes, false);
    }

    /**
     * Returns true only if the bytes were written. Null bytes or a path that cannot be prepared
     * give false without opening a stream. With append false, the existing contents are replaced.
     */
    public static boolean writeBytesAppend(File file, byte[] bytes, boolean append) {
        boolean success = false;
        if (bytes != null && prepareFile(file)) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file, append));
                bos.write(bytes);
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing the BufferedOutputStream flushes whatever write left in its buffer.
                IoUtils.closeQuietly(bos);
            }
        }
        return success;
    }

    /**
     * Copies the file into memory in bufferSize chunks and returns null if the file is missing or
     * a read fails.
     */
    public static byte[] readBytes(File file) {
        byte[] bytes = null;
        if (fileExists(file)) {
            FileInputStream fis = null;
            ByteArrayOutputStream bos = null;
            try {
                fis = new FileInputStream(file);
                bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[bufferSize];
                int len;
                while ((len = fis.read(buffer, 0, bufferSize)) != -1) {
                    bos.write(buffer, 0, len);
                }
                bytes = bos.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fis, bos);
            }
        }
        return bytes;
    }

    /**
     * Allocates a buffer of the channel's reported size, fills it, and returns its backing array.
     */
    public static byte[] readBytesViaChannel(File file) {
        byte[] bytes = null;
        if (fileExists(file)) {
            FileChannel fc = null;
            try {
                fc = new RandomAccessFile(file, "r").getChannel();
                ByteBuffer byteBuffer = ByteBuffer.allocate((int) fc.size());
                // The loop ends when the buffer is full (read returns 0) or at end of file (read
                // returns -1).
                while (fc.read(byteBuffer) > 0) {
                }
                bytes = byteBuffer.array();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fc);
            }
        }
        return bytes;
    }

    /**
     * Succeeds for an existing regular file, or after creating the parent directories and an empty
     * file. An existing directory or a null file gives false.
     */
    private static boolean prepareFile(File file) {
        boolean success = false;
        if (file != null) {
            if (file.exists()) {
                success = file.isFile();
            } else if (ensureDirectory(file.getParentFile())) {
                try {
                    success = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * Accepts an existing directory or one that mkdirs creates. A null parent, as for a bare
     * relative name such as "a.txt", gives false.
     */
    private static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            return dir.isDirectory();
        } else {
            return dir.mkdirs();
        }
    }

    private static boolean fileExists(File dest) {
        return dest != null && dest.exists();
    }
}
