/*
 * Wraps a lazily built ThreadPoolExecutor of named daemon threads that can be shut down and later
 * rebuilt. startup creates the pool when none exists or the old one was shut down. execute always
 * goes through startup, and shutdown drops the pool so the next execute starts a fresh one.
 */
package com.netease.nimlib.concurrent.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A named pool of daemon threads that runs tasks in submission order when it has one thread.
 */
public class TaskExecutor {

    public static class Config {
        public final int core;
        public final int max;
        public final int keepAlive;
        public final boolean allowCoreTimeOut;

        public Config(int core, int max, int keepAlive, boolean allowCoreTimeOut) {
            this.core = core;
            this.max = max;
            this.keepAlive = keepAlive;
            this.allowCoreTimeOut = allowCoreTimeOut;
        }
    }

    /**
     * Three threads with an idle lifetime of 60000 ms. Because core timeout is allowed, even core
     * threads end after that idle time.
     */
    public static final Config DEFAULT_CONFIG = new Config(3, 3, 60000, true);

    private final String name;
    private final Config config;
    private ThreadPoolExecutor executor;

    public TaskExecutor(String name, Config config) {
        this(name, config, true);
    }

    /**
     * With startNow false the threads are made at the first execute.
     */
    public TaskExecutor(String name, Config config, boolean startNow) {
        this.name = name;
        this.config = config;
        if (startNow) {
            startup();
        }
    }

    private synchronized ThreadPoolExecutor startup() {
        // After shutdown, executor is null, so the next execute builds a new pool whose thread
        // numbering starts again at 1.
        if (executor == null || executor.isShutdown()) {
            final AtomicInteger count = new AtomicInteger();
            // With an unbounded queue the pool never grows past its core size, so core takes max.
            executor = new ThreadPoolExecutor(config.max, config.max, config.keepAlive, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Threads are named after the executor plus a per-pool count, as name#1,
                    // name#2 and so on.
                    Thread thread = new Thread(r, name + "#" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
            executor.allowCoreThreadTimeOut(config.allowCoreTimeOut);
        }
        return executor;
    }

    public void execute(Runnable task) {
        startup().execute(task);
    }

    public synchronized void shutdown() {
        if (executor != null) {
            // shutdownNow interrupts running tasks, and the queued tasks it returns are discarded.
            executor.shutdownNow();
            executor = null;
        }
    }
}
