/*
 * Serializable settings that a Job reads: its dependency list, whether it is saved to storage, and
 * how many attempts JobConsumer makes.
 */
package com.netease.bima.job;

import com.netease.bima.job.dependency.JobDependency;

import java.io.Serializable;
import java.util.List;

public class JobParams implements Serializable {

  private List<JobDependency> dependencies;
  private boolean persistent;
  /**
   * Counts total attempts, not extra retries, so 1 runs execute at most once.
   */
  private int retryCount;

  public JobParams(List<JobDependency> dependencies, boolean persistent, int retryCount) {
    this.dependencies = dependencies;
    this.persistent = persistent;
    this.retryCount = retryCount;
  }

  public List<JobDependency> getDependencies() {
    return dependencies;
  }

  public boolean isPersistent() {
    return persistent;
  }

  public int getRetryCount() {
    return retryCount;
  }
}
