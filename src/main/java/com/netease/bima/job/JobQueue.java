/*
 * Monitor-guarded list of pending jobs. Consumers block in take until some job has no unsatisfied
 * dependency, and enqueue, enqueueAll and wakeUp notify them to scan again.
 */
package com.netease.bima.job;

import com.netease.bima.job.dependency.JobDependency;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

class JobQueue {

  private final LinkedList<Job> jobs = new LinkedList<>();

  synchronized void wakeUp() {
    notifyAll();
  }

  synchronized void enqueue(Job job) {
    jobs.add(job);
    notifyAll();
  }

  synchronized void enqueueAll(List<Job> jobList) {
    jobs.addAll(jobList);
    notifyAll();
  }

  synchronized void enqueueFirst(Job job) {
    jobs.addFirst(job);
  }

  synchronized Job take() {
    try {
      Job job;
      // Jobs are scanned in list order and blocked ones are skipped, so a later ready job can run
      // ahead of an earlier blocked one.
      while ((job = pollReady()) == null) {
        wait();
      }
      return job;
    } catch (InterruptedException e) {
      // Interruption is not expected here; it ends the consumer thread with an AssertionError.
      throw new AssertionError(e);
    }
  }

  private Job pollReady() {
    if (!jobs.isEmpty()) {
      ListIterator<Job> li = jobs.listIterator();
      while (li.hasNext()) {
        Job next = li.next();
        JobDependency blockingDependency = next.getUnsatisfiedDependency();
        if (blockingDependency == null) {
          li.remove();
          return next;
        } else {
          next.setBlockingDependency(blockingDependency);
        }
      }
    }
    return null;
  }
}
