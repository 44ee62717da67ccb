package com.netease.nimlib.sdk;

/**
 * A pending result whose operation can be stopped; an aborted call reports nothing.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
