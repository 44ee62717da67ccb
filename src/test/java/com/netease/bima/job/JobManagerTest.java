package com.netease.bima.job;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.netease.bima.job.controller.FeedControllerV2;
import com.netease.bima.job.dependency.JobDependency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import im.yixin.app.AppProfile;

import static com.netease.bima.core.Await.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background job queue, built as the feed view model builds it (one consumer, woken by the
 * network plugin): jobs run in the order they were added, a job waits for its dependencies
 * without holding up the others, failures are retried as the job asks, and persistent jobs come
 * back after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class JobManagerTest {

    /** What the jobs did, in order. */
    static final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** The network of the jobs that wait for it. */
    static final AtomicBoolean online = new AtomicBoolean();

    static final class Online implements JobDependency {
        @Override
        public boolean isSatisfied() {
            return online.get();
        }
    }

    static class Step extends Job {
        final String name;
        int failures;

        Step(String name, boolean persistent, int retries, int failures, JobDependency... dependencies) {
            super(new JobParams(new ArrayList<>(java.util.Arrays.asList(dependencies)), persistent, retries));
            this.name = name;
            this.failures = failures;
        }

        @Override
        public void onAdded() {
        }

        @Override
        public void execute() throws Exception {
            log.add("run " + name);
            if (failures-- > 0) {
                throw new Exception("failed " + name);
            }
        }

        @Override
        public boolean shouldDefer(Exception error) {
            return true;
        }

        @Override
        public void setBlockingDependency(JobDependency dependency) {
        }

        @Override
        public void onFailure(Exception error) {
            log.add("failure " + name);
        }

        @Override
        public void onCancelled() {
            log.add("cancelled " + name);
        }

        @Override
        public String getJobId() {
            return name;
        }
    }

    private static JobManager feedJobs(String name, int consumers) {
        return JobManager.builder(AppProfile.getContext())
                .setConsumerCount(consumers)
                .setController(new FeedControllerV2())
                .setName(name)
                .build();
    }

    @Test
    public void jobsRunInOrderAndWaitForTheNetwork() {
        log.clear();
        online.set(false);
        JobManager jobs = feedJobs("order-" + System.nanoTime(), 1);
        jobs.addJob(new Step("upload", false, 1, 0, new Online()));
        jobs.addJob(new Step("a", false, 1, 0));
        jobs.addJob(new Step("b", false, 1, 0));
        until("a and b", () -> log.size() == 2);
        assertEquals(java.util.Arrays.asList("run a", "run b"), log);

        // the network comes back: the plugin wakes the queue
        online.set(true);
        AppProfile.getContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        until("the upload", () -> log.size() == 3);
        assertEquals("run upload", log.get(2));
    }

    @Test
    public void failuresAreRetriedThenGivenUp() {
        log.clear();
        JobManager jobs = feedJobs("retry-" + System.nanoTime(), 1);
        jobs.addJob(new Step("flaky", false, 3, 2));
        jobs.addJob(new Step("broken", false, 2, 5));
        Step cancelled = new Step("cancelled", false, 1, 0);
        cancelled.cancel();
        jobs.addJob(cancelled);
        until("all three", () -> log.contains("cancelled cancelled"));
        assertEquals(java.util.Arrays.asList("run flaky", "run flaky", "run flaky",
                "run broken", "run broken", "failure broken", "cancelled cancelled"), log);
    }

    @Test
    public void persistentJobsComeBackAfterARestart() {
        log.clear();
        String name = "persist-" + System.nanoTime();
        // no consumer yet: the jobs wait in the queue, and the persistent one is saved
        final JobManager before = feedJobs(name, 0);
        before.addJob(new Step("kept", true, 1, 0));
        before.addJob(new Step("gone", false, 1, 0));
        until("both added", () -> before.jobs.size() == 2);

        feedJobs(name, 1);
        until("the restored job", () -> log.size() == 1);
        assertEquals("run kept", log.get(0));
    }
}
