package com.netease.bima.core.base;

import java.util.concurrent.Executor;

/**
 * Repository runs requests on compute, callbacks on io, observers on main.
 */
public interface AppExecutors {
    /**
     * generic worker for io
     */
    Executor getIoExecutor();

    /**
     * generic worker for expensive computations
     */
    Executor getComputeExecutor();

    /**
     * ui worker
     */
    Executor getMainExecutor();
}
