package com.netease.nimlib.net.http.upload.transfer;

/**
 * How an upload ended: the caller's tag, the HTTP or error code, and a message.
 */
public class TransferResult {

    private final Object tag;
    private final int code;
    private final String message;

    public TransferResult(Object tag, int code, String message) {
        this.tag = tag;
        this.code = code;
        this.message = message;
    }

    public Object getTag() {
        return tag;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
