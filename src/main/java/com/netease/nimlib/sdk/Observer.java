package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Receives the events of one observe method of an observer service, on the main thread.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
