/*
 * Reads and writes one object with Java serialization, through caller-owned streams or through
 * file paths, whose overloads open the file, delegate to the stream overloads and close it in
 * finally. Each method prints errors and returns null or false instead of throwing.
 */
package im.yixin.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 序列化读写的工具类
 */
public class SerializableUtil {

    /**
     * The cast is unchecked, so a wrong type fails only where the caller uses the result; the
     * caller keeps and closes the stream.
     */
    @SuppressWarnings("unchecked")
    public static <T> T load(InputStream input) {
        T res = null;
        try {
            res = (T) new ObjectInputStream(input).readObject();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    public static <T> boolean save(OutputStream outputStream, T obj) {
        boolean res = false;
        try {
            new ObjectOutputStream(outputStream).writeObject(obj);
            // Only the caller's stream is flushed; the ObjectOutputStream wrapper is left open and
            // the stream stays owned by the caller.
            outputStream.flush();
            res = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * 从文件读取以Java序列化方式保存的对象
     *
     * @param path 文件路径
     */
    public static <T> T load(String path) {
        T res = null;

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            res = load(inputStream);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }

    /**
     * 以Java序列化方式保存对象到磁盘
     */
    public static <T> boolean save(String path, T obj) {
        boolean res = false;

        FileOutputStream outputStream = null;
        try {
            // Opening the stream truncates an existing file, so a failed write can leave it empty
            // or partial.
            outputStream = new FileOutputStream(path);
            res = save(outputStream, obj);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return res;
    }
}
