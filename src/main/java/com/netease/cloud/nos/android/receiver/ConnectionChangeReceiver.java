/*
 * Forwards every broadcast it receives to NetworkUtils.onConnectionChanged with the receiving
 * context, without reading the intent.
 */
package com.netease.cloud.nos.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.cloud.nos.android.util.NetworkUtils;

public class ConnectionChangeReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.onConnectionChanged(context);
    }
}
