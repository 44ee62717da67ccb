package com.netease.bima.timeline.a;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the timeline repository: io keeps cache writes and post sends in order on one thread,
 * network runs uploads and downloads.
 */
final class TimelineExecutors {

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(2);

    private TimelineExecutors() {
    }

    static Executor io() {
        return IO;
    }

    static Executor network() {
        return NETWORK;
    }
}
