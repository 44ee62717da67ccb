/*
 * Worker thread that takes ready jobs from the shared JobQueue, runs each one with retries and
 * settles the outcome. Success, final failure or cancellation removes the job from the shared id
 * map and, for persistent jobs, records the last run time in storage. A deferral puts the job back
 * at the head of the queue with its blocking dependency set.
 */
package com.netease.bima.job;

import android.util.Log;

import com.netease.bima.job.storage.JobStorage;
import com.netease.bima.job.dependency.JobDependency;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

class JobConsumer extends Thread {

  private static final String TAG = JobConsumer.class.getSimpleName();

  private final AtomicBoolean running = new AtomicBoolean(true);
  private final JobQueue queue;
  private final JobStorage storage;
  private final Map<String, Job> jobMap;

  public JobConsumer(String name, Map<String, Job> jobMap, JobQueue queue, JobStorage storage) {
    super(name);
    this.jobMap = jobMap;
    this.queue = queue;
    this.storage = storage;
  }

  @Override
  public void run() {
    while (running.get()) {
      Job job = queue.take();
      JobResult result = runJob(job);
      if (result == JobResult.SUCCESS) {
        if (job.isPersistent()) {
          storage.updateLastRunTime(job.getLastRunTime());
        }
        jobMap.remove(job.getJobId());
      } else if (result == JobResult.DEFERRED) {
        job.setBlockingDependency(result.getDependency());
        queue.enqueueFirst(job);
      } else {
        if (job.isPersistent()) {
          storage.updateLastRunTime(job.getLastRunTime());
        }
        if (result == JobResult.FAILURE) {
          job.onFailure(result.getError());
        } else {
          job.onCancelled();
        }
        jobMap.remove(job.getJobId());
      }
    }
  }

  /**
   * Tries execute up to retryCount times, stopping early on cancellation or when shouldDefer
   * returns false. A deferral whose dependencies are all satisfied uses up an attempt; for
   * example, retryCount 3 with three such errors ends in FAILURE with a null error. A retryCount
   * of 0 or less fails at once without running.
   */
  private JobResult runJob(Job job) {
    int attempts = job.getRetryCount();
    for (int i = 0; i < attempts; i++) {
      if (job.isCancelled()) {
        return JobResult.CANCELLED;
      }
      try {
        job.execute();
        return JobResult.SUCCESS;
      } catch (Exception e) {
        Log.w(TAG, e);
        if (job.shouldDefer(e)) {
          JobDependency dependency = job.getUnsatisfiedDependency();
          if (dependency != null) {
            return JobResult.DEFERRED.withDependency(dependency);
          }
        } else {
          return JobResult.FAILURE.withError(e);
        }
      }
    }
    return JobResult.FAILURE.withError(null);
  }

  enum JobResult {
    SUCCESS, FAILURE, DEFERRED, CANCELLED;

    /**
     * ThreadLocal because each constant is shared by all consumer threads, and a thread reads back
     * only the dependency or error it set itself.
     */
    private final ThreadLocal<JobDependency> dependency = new ThreadLocal<JobDependency>();

    public JobDependency getDependency() {
      return dependency.get();
    }

    public JobResult withDependency(JobDependency dependency) {
      this.dependency.set(dependency);
      return this;
    }

    private final ThreadLocal<Exception> error = new ThreadLocal<Exception>();

    public Exception getError() {
      return error.get();
    }

    public JobResult withError(Exception error) {
      this.error.set(error);
      return this;
    }
  }
}
