/*
 * Keeps a process-wide queue of monitor records that any code can add to through record. On start,
 * if monitoring is enabled, it schedules a PostMonitorTask on one background thread at the
 * configured interval, counted from the end of each run. takeRecords and putBack let a reporter
 * drain the queue and return what it failed to send; all three lock the same static array.
 */
package com.netease.cloud.nos.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.netease.cloud.nos.android.config.Config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Collects monitor records of uploads (record) and, while monitoring is on, posts them to the
 * monitor host at the configured interval.
 */
public class MonitorService extends Service {

    public static final String TAG = "MonitorService";

    /**
     * Static, so record needs no service instance and the queue outlives the service object within
     * the process.
     */
    private static final JSONArray records = new JSONArray();
    private ScheduledExecutorService scheduler;

    public static void record(JSONObject entry) {
        synchronized (records) {
            records.put(entry);
        }
    }

    public JSONArray takeRecords() {
        synchronized (records) {
            JSONArray taken = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                taken.put(records.opt(i));
            }
            // Removes from the front until empty, clearing in place while still holding the lock.
            while (records.length() > 0) {
                records.remove(0);
            }
            return taken;
        }
    }

    public void putBack(JSONArray taken) {
        synchronized (records) {
            for (int i = 0; i < taken.length(); i++) {
                records.put(taken.opt(i));
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start finds the scheduler set and adds no second task; with monitoring off,
        // nothing is scheduled until a later start.
        if (scheduler == null && Config.getInstance().isMonitorEnabled()) {
            long interval = Config.getInstance().getMonitorInterval();
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleWithFixedDelay(new PostMonitorTask(this), interval, interval, TimeUnit.MILLISECONDS);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
