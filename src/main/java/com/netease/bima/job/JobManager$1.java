package com.netease.bima.job;

import android.util.Log;

import java.io.IOException;

/**
 * Adds one job: saves it if persistent, then attaches the context, queues it and registers it by
 * id.
 */
class JobManager$1 implements Runnable {

  Job job;
  JobManager manager;

  @Override
  public void run() {
    try {
      if (job.isPersistent()) {
        manager.storage.save(job);
      }
    } catch(IOException e) {
      // When the save fails, the job is neither queued nor registered; only its last run time is
      // recorded.
      Log.w("JobManager", "add:" + e);

      if (job.isPersistent()) {
        manager.storage.updateLastRunTime(job.getLastRunTime());
      }
      return;
    }
    job.attachContext(manager.context);
    manager.queue.enqueue(job);
    manager.jobs.put(job.getJobId(), job);
    job.onAdded();
  }
}
