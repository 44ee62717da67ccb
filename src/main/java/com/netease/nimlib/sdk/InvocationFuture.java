package com.netease.nimlib.sdk;

/**
 * The pending result of a service call; the callback is called once, on the main thread, also
 * when it is set after the result arrived.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
