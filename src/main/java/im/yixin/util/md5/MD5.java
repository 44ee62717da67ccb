/*
 * Computes MD5 digests of byte arrays, UTF-8 strings and file contents, returning either the raw
 * digest bytes or a string made by HexDump.toHex. The string methods build on bytes, and the hex
 * methods wrap bytes, str and file, while getFileMD5 reads the file itself. Errors inside these
 * methods are caught and printed rather than thrown. As a result, a missing algorithm, an
 * unreadable file or null input yields null, and the hex methods pass that null through.
 */
package im.yixin.util.md5;

import im.yixin.util.ByteBufferPool;
import im.yixin.util.string.HexDump;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * 获取bytes的md5码值
     * @return md5值
     */
    public static byte[] bytes(byte[] bytes) {
        byte[] result = null;
        if (bytes != null) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                result = messageDigest.digest(bytes);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取str的md5码值（统一采用UTF-8编码）
     * @return md5值
     */
    public static byte[] str(String str) {
        return str(str, true);
    }

    /**
     * 获取str的md5码值（统一采用UTF-8编码）
     * @param trim 是否修整字符串（包括回车，空格）
     * @return md5值
     */
    public static byte[] str(String str, boolean trim) {
        byte[] result = null;
        if (str != null) {
            // With trim on, a string that is blank after trimming returns null instead of the
            // digest of zero bytes; for example, str("  ") gives null, while str("", false) gives
            // the digest of empty input.
            if(trim) {
                str = str.trim();
                if (str.length() == 0) {
                    return result;
                }
            }
            try {
                result = bytes(str.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 获取指定文件的md5码值
     * @return md5值（文件不存在或md5失败，返回null）
     */
    public static byte[] file(String fileName) {
        byte[] result = null;
        BufferedInputStream bufferedInputStream = null;
        byte[] buffer = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(fileName));
            // The buffer comes from a shared pool and is handed back in finally, whether or not
            // the read succeeds.
            buffer = ByteBufferPool.obtain(4096);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            int len = 0;
            // Reading stops at the first read that returns -1 or 0; an empty file adds nothing and
            // yields the digest of zero bytes.
            while((len = bufferedInputStream.read(buffer)) > 0) {
                messageDigest.update(buffer, 0, len);
            }
            result = messageDigest.digest();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            if (buffer != null) {
                ByteBufferPool.recycle(buffer);
            }
        }
        return result;
    }


    /**
     * 生成bytes的md5码的hex字符串表示
     * @return md5的hex值（字符串）
     */
    public static String bytesHex(byte[] bytes) {
        String result = null;
        byte[] md5 = bytes(bytes);
        if(md5 != null) {
            result = HexDump.toHex(md5);
        }
        return result;
    }

    /**
     * 生成str的md5码的hex字符串表示
     * @return md5的hex值（字符串）
     */
    public static String strHex(String str) {
        String result = null;
        byte[] md5 = str(str);
        if (md5 != null) {
            result = HexDump.toHex(md5);
        }
        return result;
    }

    /**
     * 生成指定文件的md5码的hex表示
     * @return md5的hex值（字符串）
     */
    public static String fileHex(String fileName) {
        String result = null;
        byte[] md5 = file(fileName);
        if (md5 != null) {
            result = HexDump.toHex(md5);
        }
        return result;
    }

    /**
     * 生成指定文件的md5码的hex表示
     * @return 文件的md5码值（字符串）
     */
    public static String getFileMD5(String strFileName) {
        String result = null;
        // The pooled buffer is taken before the try so that finally can always return it; the
        // stream is closed inside the try and again in finally, and closing it a second time has
        // no further effect.
        byte[] bytes = ByteBufferPool.obtain(4096);
        BufferedInputStream bufferedInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            bufferedInputStream = new BufferedInputStream(new FileInputStream(strFileName));
            int size = 0;
            while((size = bufferedInputStream.read(bytes)) > 0) {
                messageDigest.update(bytes, 0, size);
            }
            bufferedInputStream.close();
            result = HexDump.toHex(messageDigest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ByteBufferPool.recycle(bytes);
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
