/*
 * Single-method callback through which asynchronous SDK calls hand back a result of type T.
 */
package com.netease.cg.center.sdk.api;

/**
 * 回调接口
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
