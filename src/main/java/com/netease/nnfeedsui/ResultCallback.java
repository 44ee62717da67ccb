/*
 * Outcome of an asynchronous operation: onSuccess with its data, or onError with the cause.
 */
package com.netease.nnfeedsui;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onError(Throwable throwable);
}
