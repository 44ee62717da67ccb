/*
 * Owns a named job system: a store for persistent jobs, an in-memory queue, a map of live jobs by
 * id, and a fixed set of consumer threads. Adding, restoring and wake-up requests all run in order
 * on one single-thread executor, so the restore submitted in the constructor runs before any later
 * addJob. Plugins receive this manager as their JobNotifier, and notifyJobs wakes consumers so
 * they check dependencies again.
 */
package com.netease.bima.job;

import android.content.Context;
import android.util.Log;

import com.netease.bima.job.storage.JobStorage;
import com.netease.bima.job.storage.StorageConfig;
import com.netease.bima.job.dependency.DefaultJobPlugin;
import com.netease.bima.job.dependency.JobNotifier;
import com.netease.bima.job.dependency.JobPlugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class JobManager implements JobNotifier {

  private static final String TAG = JobManager.class.getName();

  final Context context;
  final JobStorage storage;
  /**
   * Shared with every consumer, which removes a job's entry once the job finishes.
   */
  final Map<String, Job> jobs = new ConcurrentHashMap<>();
  final JobQueue queue = new JobQueue();

  private final Executor executor = Executors.newSingleThreadExecutor();
  private final List<JobPlugin> plugins;
  private final List<JobConsumer> consumers;
  private final AtomicBoolean stopped = new AtomicBoolean(false);

  private JobManager(Context context, String name, List<JobPlugin> plugins, StorageConfig storageConfig,
                    int consumerCount) {
    this.context = context;
    this.storage = new JobStorage(context, name, storageConfig);
    this.plugins = plugins;
    // Restores asynchronously; the constructor returns without waiting for stored jobs to load.
    executor.execute(new RestoreTask());

    if (plugins != null && !plugins.isEmpty()) {
      for (JobPlugin plugin : plugins) {
        plugin.attach(this);
      }
    }

    consumers = new ArrayList<>(consumerCount);
    // Each consumer starts immediately, and a count of 0 leaves added jobs queued with nothing to
    // run them.
    for(int i = 0; i < consumerCount; i++) {
      JobConsumer consumer = new JobConsumer("JobConsumer-" + i, jobs, queue, storage);
      consumer.start();
      consumers.add(consumer);
    }

  }

  public static Builder builder(Context context) {
    return new Builder(context);
  }

  public static class Builder {
    private final Context context;
    private String name;
    private List<JobPlugin> plugins;
    private StorageConfig storageConfig;
    private int consumerCount;

    /**
     * Defaults are five consumers, with DefaultJobPlugin as the first plugin.
     */
    Builder(Context context) {
      this.context = context;
      this.consumerCount = 5;
      this.plugins = new ArrayList<>(1);
      plugins.add(new DefaultJobPlugin(context));
    }

    public Builder setName(String name) {
      this.name = name;
      return this;
    }

    public Builder setStorageConfig(StorageConfig storageConfig) {
      this.storageConfig = storageConfig;
      return this;
    }

    /**
     * Adds a plugin that wakes the queue, after the default one.
     */
    public Builder setController(JobPlugin plugin) {
      this.plugins.add(plugin);
      return this;
    }

    public Builder setConsumerCount(int consumerCount) {
      this.consumerCount = consumerCount;
      return this;
    }

    public JobManager build() {
      // The name is the only required setting; it is passed on to JobStorage.
      if (this.name == null) {
        throw new IllegalArgumentException("You must specify a name!");
      }
      if (this.plugins == null) {
        this.plugins = new LinkedList<>();
      }
      return new JobManager(context, name, plugins, storageConfig, consumerCount);
    }

  }

  /**
   * Returns at once. On the executor, a persistent job is saved first, and if saving throws
   * IOException the job is dropped without being queued or called back. Otherwise the context is
   * attached, and the job is queued, mapped by id and given onAdded.
   */
  public void addJob(final Job job) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          if (job.isPersistent()) {
            storage.save(job);
          }
        } catch(IOException e) {
          Log.w("JobManager", "add:" + e);

          if (job.isPersistent()) {
            storage.updateLastRunTime(job.getLastRunTime());
          }
          return;
        }
        job.attachContext(context);
        queue.enqueue(job);
        jobs.put(job.getJobId(), job);
        job.onAdded();
      }
    });
  }

  @Override
  public void notifyJobs() {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        queue.wakeUp();
      }
    });
  }

  private class RestoreTask implements Runnable {
    @Override
    public void run() {
      // Restored jobs get onAdded but, unlike those from addJob, no attachContext and no entry in
      // the jobs map.
      List<Job> restored = storage.loadJobs();
      for (Job job : restored) {
        job.onAdded();
      }
      queue.enqueueAll(restored);
    }
  }

}
