/*
 * Keeps the last seen network type and a list of listeners. notifyListeners reads the current type
 * and, only when it differs from the last one, passes it along with its availability to each
 * listener.
 */
package com.netease.cg.filedownload;

import android.content.Context;

import com.netease.cg.filedownload.net.DownloadStateListener;
import com.netease.cg.filedownload.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class NetworkStateManager {

    public static NetworkStateManager instance;
    private List<DownloadStateListener> listeners = new ArrayList<>();
    /**
     * Starts at -1, so the first reading other than -1 counts as a change.
     */
    private int networkType = -1;

    private NetworkStateManager() {
    }

    public static NetworkStateManager getInstance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }
        return instance;
    }

    public void addListener(DownloadStateListener listener) {
        // Adding the same listener twice has no effect.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public int getNetworkType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public void notifyListeners(Context context) {
        int cur = getNetworkType(context);
        boolean isAvailable = NetworkUtils.isNetworkAvailable(cur);
        // The change is worked out once before the loop, so every listener hears it even though
        // networkType is updated inside the loop.
        boolean changed = networkType != cur;
        for (DownloadStateListener listener : listeners) {
            if (listener != null && changed) {
                networkType = cur;
                listener.onStatusChanged(networkType, isAvailable);
            }
        }
    }
}
