/*
 * Provides three executors: an IO executor backed by one thread, a compute executor backed by
 * three threads, and a main-thread executor that posts to the main Looper. Once shutdown is
 * called, the IO and compute wrappers drop new commands silently instead of handing them to the
 * stopped services. The main executor keeps posting after shutdown.
 */
package com.netease.bima.core.profile;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.netease.bima.core.base.ManagedExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用线程调度器
 */
class ExecutorPool implements ManagedExecutors {

    /**
     * The wrapper reads ioService only when execute runs, which is after construction, so the
     * service can be declared below it.
     */
    private final Executor ioExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            if (!ioService.isShutdown()) {
                ioService.execute(command);
            }
        }
    };
    private final Executor computeExecutor = new Executor() {
        @Override
        public void execute(@NonNull Runnable command) {
            if (!computeService.isShutdown()) {
                computeService.execute(command);
            }
        }
    };
    /**
     * A single thread runs IO commands one at a time, in submission order.
     */
    private final ExecutorService ioService = Executors.newSingleThreadExecutor();
    private final ExecutorService computeService = Executors.newFixedThreadPool(3);
    private final MainThreadExecutor mainExecutor = new MainThreadExecutor();

    public ExecutorPool() {
    }

    @Override
    public Executor getIoExecutor() {
        return ioExecutor;
    }

    @Override
    public Executor getComputeExecutor() {
        return computeExecutor;
    }

    @Override
    public Executor getMainExecutor() {
        return mainExecutor;
    }

    @Override
    public void shutdown() {
        // Commands already queued still run; only new ones are dropped by the wrappers.
        ioService.shutdown();
        computeService.shutdown();
    }

    private static class MainThreadExecutor implements Executor {

        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}
