package com.netease.bima.job.dependency;

/**
 * Watches a condition that dependencies may rest on and notifies the job manager when it changes.
 */
public interface JobPlugin {
    void attach(JobNotifier notifier);
}
