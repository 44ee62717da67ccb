package com.netease.bima.job.dependency;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Wakes the queue whenever the network connectivity changes, so jobs that wait for the network
 * are checked again.
 */
public class DefaultJobPlugin implements JobPlugin {
    private final Context context;

    public DefaultJobPlugin(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void attach(final JobNotifier notifier) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifier.notifyJobs();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
