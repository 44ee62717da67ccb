package com.netease.nimlib.net;

import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.service.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The other clients logged in with the current account, as the server last listed them.
 */
public class OnlineClientManager {

    private static List<OnlineClient> clients = new ArrayList<>();

    public static synchronized List<OnlineClient> getOnlineClients() {
        return new ArrayList<>(clients);
    }

    public static void updateOnlineClients(List<OnlineClient> list) {
        synchronized (OnlineClientManager.class) {
            clients = new ArrayList<>(list);
        }
        NotificationCenter.notifyOtherClients(getOnlineClients());
    }
}
