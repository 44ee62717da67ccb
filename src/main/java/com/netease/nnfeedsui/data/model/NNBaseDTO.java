package com.netease.nnfeedsui.data.model;

/**
 * Envelope of every feeds server reply: a result code, a message and the payload. Code 200 is
 * success; the others are business errors (see ResponseCallAdapter).
 */
public class NNBaseDTO<T> {
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
