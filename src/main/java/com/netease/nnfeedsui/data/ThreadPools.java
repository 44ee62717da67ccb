/*
 * Creates two shared executors once, when the class loads: a single-thread executor and a fixed
 * pool of five threads. getFixedThreadPool returns the fixed pool. When five tasks are already
 * running, further tasks wait in its unbounded queue.
 */
package com.netease.nnfeedsui.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPools {

    private static final ExecutorService fixedThreadPool;
    private static final ExecutorService singleThreadExecutor;
    public static final ThreadPools instance;

    public final ExecutorService getFixedThreadPool() {
        return fixedThreadPool;
    }

    private ThreadPools() {
    }

    static {
        instance = new ThreadPools();
        ExecutorService service = Executors.newSingleThreadExecutor();
        Intrinsics.checkExpressionValueIsNotNull(service, "Executors.newSingleThreadExecutor()");
        singleThreadExecutor = service;
        fixedThreadPool = Executors.newFixedThreadPool(5);
    }
}
