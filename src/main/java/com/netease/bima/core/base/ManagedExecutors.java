/*
 * Adds a shutdown step to AppExecutors for executor sets whose owner must stop them when done.
 */
package com.netease.bima.core.base;

public interface ManagedExecutors extends AppExecutors {
    void shutdown();
}
