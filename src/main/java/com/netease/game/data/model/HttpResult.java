/*
 * Generic response envelope of an integer code, a message and a typed data payload.
 */
package com.netease.game.data.model;

public class HttpResult<T> {
    public int code;
    public String message;
    public T data;
}
