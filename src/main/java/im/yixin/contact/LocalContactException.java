/*
 * A checked exception whose message joins the operation kind and the URI with "@", such as
 * "query@" followed by the URI, and which wraps the cause.
 */
package im.yixin.contact;

import android.net.Uri;

/**
 * 通讯录相关异常
 */
public class LocalContactException extends Exception {
    private static final long serialVersionUID = -288031210700112642L;

    public enum Type {
        query, update, insert, delete
    };

    /**
     * 构造
     * 
     * @param type
     * @param uri
     * @param cause
     */
    public LocalContactException(Type type, Uri uri, Throwable cause) {
        super(type + "@" + uri, cause);
    }
}
