/*
 * Forwards every received broadcast to NetworkStateManager so it notifies its listeners; the
 * intent itself is not inspected.
 */
package com.netease.cg.filedownload.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.cg.filedownload.NetworkStateManager;

public class NetStatusChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkStateManager.getInstance().notifyListeners(context);
    }
}
