/*
 * Keeps up to MAX_POOLED byte arrays for reuse, with every access to the list synchronized on it.
 */
package im.yixin.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 字节缓冲池：复用读文件用的缓冲区，减少大块内存分配
 */
public class ByteBufferPool {

    private static final int MAX_POOLED = 8;

    private static final List<byte[]> pool = new ArrayList<>(MAX_POOLED);

    /**
     * 取一个长度不小于 size 的缓冲区，用完交回 recycle
     */
    public static byte[] obtain(int size) {
        synchronized (pool) {
            for (int i = 0; i < pool.size(); i++) {
                // First fit: the array returned can be longer than requested, so callers must use
                // its length.
                if (pool.get(i).length >= size) {
                    return pool.remove(i);
                }
            }
        }
        // Allocation happens outside the lock.
        return new byte[size];
    }

    public static void recycle(byte[] buffer) {
        if (buffer == null) {
            return;
        }
        synchronized (pool) {
            // The identity check keeps one array from being pooled twice and handed to two
            // callers; when the pool is full, the array is simply not kept.
            if (pool.size() < MAX_POOLED && !containsInstance(buffer)) {
                pool.add(buffer);
            }
        }
    }

    private static boolean containsInstance(byte[] buffer) {
        for (byte[] b : pool) {
            if (b == buffer) {
                return true;
            }
        }
        return false;
    }
}
