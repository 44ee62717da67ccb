package com.netease.nimlib.sdk;

/**
 * Result of an asynchronous call, on the main thread: onSuccess for code 200, onFailed with the
 * error code otherwise, onException when the call threw.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
