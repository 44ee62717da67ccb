/*
 * Saves and loads Serializable objects in files named by a key under the app's storage directory,
 * and stores strings in hex form. saveEncoded hex-encodes a string twice with the default charset
 * before saving it, and loadDecoded reverses both passes, so the two must be used as a pair. An
 * empty path from StorageDirs makes save return false and load return null.
 */
package com.netease.bima.core.base;

import android.arch.core.util.Function;
import android.content.Context;
import android.text.TextUtils;

import com.netease.bima.storage.StorageDirs;

import im.yixin.util.SerializableUtil;
import im.yixin.util.string.HexDump;

import java.io.Serializable;
import java.nio.charset.Charset;

public class SerializableStore {
    public static <T extends Serializable> boolean save(Context ctx, T data, String key) {
        String filePath = StorageDirs.PathHelper.getFilePath(ctx, key);
        return !TextUtils.isEmpty(filePath) && SerializableUtil.save(filePath, data);
    }

    public static <T extends Serializable> T load(Context ctx, String key) {
        String filePath = StorageDirs.PathHelper.getFilePath(ctx, key);
        // The cast is unchecked, so a stored object of another type fails only where the caller
        // uses the result.
        return TextUtils.isEmpty(filePath) ? null : (T) SerializableUtil.load(filePath);
    }

    private static final Function<String, String> hexEncoder = new Function<String, String>() {
        @Override
        public String apply(String s) {
            String ret;
            try {
                ret = HexDump.toHex(s.getBytes(Charset.defaultCharset()));
            } catch (Throwable ex) {
                // Any failure, a null input included, yields an empty string for that pass.
                ret = "";
            }
            return ret;
        }
    };

    private static final Function<String, String> hexDecoder = new Function<String, String>() {
        @Override
        public String apply(String s) {
            String ret;
            try {
                ret = new String(HexDump.restoreBytes(s), Charset.defaultCharset());
            } catch (Throwable ex) {
                ret = "";
            }
            return ret;
        }
    };

    public static boolean saveEncoded(Context ctx, String data, String key) {
        return save(ctx, hexEncoder.apply(hexEncoder.apply(data)), key);
    }

    public static String loadDecoded(Context ctx, String key) {
        String data = load(ctx, key);
        return hexDecoder.apply(hexDecoder.apply(data));
    }
}
