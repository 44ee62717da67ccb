package com.netease.bima.job.dependency;

import java.io.Serializable;

/**
 * Something a job waits for. Kept with the job's params, so it is serialized with a persistent
 * job.
 */
public interface JobDependency extends Serializable {
    boolean isSatisfied();
}
