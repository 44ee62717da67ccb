/*
 * Base class for queued work: a subclass supplies execute, the deferral decision and its
 * callbacks, while JobParams carries the dependencies, persistence and attempt count. The cancel
 * flag is atomic, so a cancel from any thread is seen by the consumer's check before each attempt.
 */
package com.netease.bima.job;

import android.content.Context;

import com.netease.bima.job.dependency.ContextAwareJob;
import com.netease.bima.job.dependency.JobDependency;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Job implements Serializable {

  private JobParams params;
  private AtomicBoolean cancelled;
  /**
   * transient, so it is left out when the job is serialized and a deserialized job starts with 0.
   */
  private transient long lastRunTime;

  protected Job(JobParams params) {
    this.params = params;
    this.cancelled = new AtomicBoolean(false);
  }

  public void cancel() {
    cancelled.set(true);
  }

  public abstract void onAdded();

  public abstract void execute() throws Exception;

  public abstract boolean shouldDefer(Exception error);

  public abstract void setBlockingDependency(JobDependency dependency);

  public abstract void onFailure(Exception error);

  public abstract void onCancelled();

  public abstract String getJobId();

  public void onPreRun() {}

  public synchronized List<JobDependency> getDependencies() {
    return params.getDependencies();
  }

  /**
   * Returns the first dependency in list order that is not yet satisfied, or null when all are;
   * JobQueue and JobConsumer read null as ready to run.
   */
  public synchronized JobDependency getUnsatisfiedDependency() {
    for (JobDependency dependency : params.getDependencies()) {
      if (!dependency.isSatisfied()) {
        return dependency;
      }
    }
    return null;
  }

  public boolean isCancelled() {
    return cancelled.get();
  }

  public boolean isPersistent() {
    return params.isPersistent();
  }

  public int getRetryCount() {
    return params.getRetryCount();
  }

  public void setLastRunTime(long lastRunTime) {
    this.lastRunTime = lastRunTime;
  }

  public long getLastRunTime() {
    return lastRunTime;
  }

  /**
   * Passes the context to the job itself and to each dependency that implements ContextAwareJob;
   * addJob calls it before enqueueing.
   */
  public void attachContext(Context context) {
    if (this instanceof ContextAwareJob) {
      ((ContextAwareJob) this).attachContext(context);
    }

    for (JobDependency dependency : getDependencies()) {
      if (dependency instanceof ContextAwareJob) {
        ((ContextAwareJob) dependency).attachContext(context);
      }
    }
  }
}
