package com.netease.bima.job.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.bima.job.Job;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps persistent jobs as serialized files, one per job id, in a folder named after the job
 * manager. loadJobs hands the saved jobs back once (at restore) and removes their files.
 */
public class JobStorage {
    private final File dir;
    private final SharedPreferences prefs;

    public JobStorage(Context context, String name, StorageConfig config) {
        String folder = config != null && config.getFolder() != null ? config.getFolder() : "jobs";
        this.dir = new File(new File(context.getFilesDir(), folder), name);
        this.prefs = context.getSharedPreferences("job_storage_" + name, Context.MODE_PRIVATE);
    }

    public synchronized void save(Job job) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File file = new File(dir, fileName(job.getJobId()));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(job);
        }
    }

    /**
     * The saved jobs in the order they were saved; files that don't read back are dropped.
     */
    public synchronized List<Job> loadJobs() {
        List<Job> jobs = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files == null) {
            return jobs;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                jobs.add((Job) in.readObject());
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                // unreadable: dropped below
            }
            file.delete();
        }
        return jobs;
    }

    public synchronized void updateLastRunTime(long time) {
        prefs.edit().putLong("last_run_time", time).apply();
    }

    public synchronized long getLastRunTime() {
        return prefs.getLong("last_run_time", 0);
    }

    private static String fileName(String jobId) {
        return Integer.toHexString(String.valueOf(jobId).hashCode()) + ".job";
    }
}
