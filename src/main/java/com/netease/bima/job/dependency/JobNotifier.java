package com.netease.bima.job.dependency;

/**
 * Wakes the job queue so that blocked jobs check their dependencies again.
 */
public interface JobNotifier {
    void notifyJobs();
}
