package com.netease.cg.filedownload.utils;

import android.os.Build;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Used for recycling the byte array buffer, reduce memory allocation.
 */

public class ByteArrayPool {

    //define free memory size
    private static final int SIZE_LIMIT = 32768;
    //sizes of free pieces
    private static TreeSet<Integer> sizes = new TreeSet<>();
    //free pieces
    private static SparseArray<SoftReference<byte[]>> buffers = new SparseArray<>();
    //keys for stale pieces which is headed for cleanup
    private static Set<Integer> staleKeys = new HashSet<>();

    /**
     * Get a buffer of at least the given size, reusing a pooled one if possible.
     */
    public static synchronized byte[] obtain(int size) {
        Integer bestKey = findBucket(sizes, size);
        byte[] buf;
        if (bestKey == null) {
            buf = new byte[size];
        } else {
            SoftReference<byte[]> bufferRef = buffers.get(bestKey);
            buf = bufferRef.get();
            if (buf == null) {
                buf = new byte[size];
            }
            sizes.remove(bestKey);
            buffers.remove(bestKey);
        }
        return buf;
    }

    /**
     * Return a buffer to the pool if the pool stays within its size limit.
     */
    public static synchronized void recycle(byte[] buf) {
        if (buf == null) {
            return;
        }
        int size = buf.length;
        if (trimToFit(size)) {
            sizes.add(size);
            buffers.put(size, new SoftReference<>(buf));
        }
    }

    private static boolean trimToFit(int size) {
        //calculate memory now used.
        int sum = 0;
        for (Integer key : sizes) {
            SoftReference<byte[]> ref = buffers.get(key);
            byte[] buf = ref.get();
            if (buf == null) {
                staleKeys.add(key);
            } else {
                sum += buf.length;
            }
        }
        for (Integer key : staleKeys) {
            //remove stale pieces
            sizes.remove(key);
            buffers.remove(key);
        }
        staleKeys.clear();
        return sum + size <= SIZE_LIMIT;
    }

    private static Integer findBucket(TreeSet<Integer> sizes, int size) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Iterator<Integer> iterator = sizes.iterator();
            while (iterator.hasNext()) {
                Integer value = iterator.next();
                if (value >= size) {
                    return value;
                }
            }
            return null;
        } else {
            return sizes.ceiling(size);
        }
    }
}
