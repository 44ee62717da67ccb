/*
 * Publishes whether the network is available as a LiveData Boolean, refreshed whenever a
 * connectivity broadcast arrives. setListening turns the broadcast receiver on and off. It posts
 * the current state before each registration, so observers get a value without waiting for a
 * change.
 */
package com.netease.bima.core.base;

import android.arch.lifecycle.MutableLiveData;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import im.yixin.util.NetworkUtil;

public class NetworkLiveData extends MutableLiveData<Boolean> {

    private static final IntentFilter CONNECTIVITY_FILTER = new IntentFilter();

    static {
        CONNECTIVITY_FILTER.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                onConnectivityChanged(context, intent);
            }
        }
    };

    private final Context context;

    public NetworkLiveData(Context context) {
        this.context = context;
    }

    public final void setListening(boolean listening) {
        // Repeated calls with the same flag never register or unregister twice; a second
        // unregister would throw. A repeated true still refreshes the value.
        if (registered == listening) {
            if (listening) {
                updateNetworkState();
            }
            return;
        }
        registered = listening;
        if (listening) {
            updateNetworkState();
            context.registerReceiver(receiver, CONNECTIVITY_FILTER);
        } else {
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * The context and intent are not used; any connectivity change just re-reads the current
     * state.
     */
    private void onConnectivityChanged(Context context, Intent intent) {
        updateNetworkState();
    }

    private void updateNetworkState() {
        postValue(NetworkUtil.isNetAvailable(context));
    }
}
