/*
 * Process-wide hub that wires instant messaging SDK events to the notifiers. Creating the single
 * instance, through init or getInstance, subscribes to session readiness and registers observers
 * for incoming messages, custom notifications and system messages. When the session is ready,
 * notification settings are preloaded; otherwise they are cleared. Each observer forwards its
 * event unchanged to MessageNotifier, CustomNotifier or SystemNotifier.
 */
package com.netease.bima.notification;

import android.arch.lifecycle.Observer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;

import com.netease.bima.core.profile.AppBootstrap;
import com.netease.bima.notification.dispatch.CustomNotifier;
import com.netease.bima.notification.dispatch.MessageNotifier;
import com.netease.bima.notification.dispatch.SystemNotifier;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import im.yixin.app.AppProfile;

import java.util.List;

public class NotificationObserverHub {

    /**
     * Lazily creates the instance on the first call; later calls return the same one, so the
     * observers are registered once.
     */
    public static NotificationObserverHub getInstance() {
        if (instance == null) {
            instance = new NotificationObserverHub();
        }
        return instance;
    }

    private NotificationObserverHub() {
        observeLoginState();
        registerObservers();
    }

    /**
     * observeForever has no lifecycle owner, so this observer stays attached for the life of the
     * process.
     */
    private void observeLoginState() {
        ((AppBootstrap) AppProfile.get()).getSession().observeReady().observeForever(new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean ready) {
                handleLoginState(ready);
            }

            public void handleLoginState(Boolean ready) {
                if (ready) {
                    NotificationSettings.preload();
                } else {
                    NotificationSettings.clear();
                }
            }
        });
    }

    /**
     * Message registration clears message notifications and custom-notification registration
     * clears system notifications, each before subscribing.
     */
    private void registerObservers() {
        observeMessages();
        observeCustomNotifications();
        observeSystemMessages();
    }

    private void observeSystemMessages() {
        com.netease.nimlib.sdk.Observer<SystemMessage> observer = new com.netease.nimlib.sdk.Observer<SystemMessage>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onEvent(SystemMessage systemMessage) {
                onSystemMessage(systemMessage);
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onSystemMessage(SystemMessage systemMessage) {
                SystemNotifier.handleSystemMessage(systemMessage);
            }
        };
        // The second argument true registers the observer, matching the register flag used by the
        // other two subscriptions.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(observer, true);
    }

    private void observeCustomNotifications() {
        SystemNotifier.cancelSystemNotifications();
        com.netease.nimlib.sdk.Observer<CustomNotification> observer = new com.netease.nimlib.sdk.Observer<CustomNotification>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onEvent(CustomNotification customNotification) {
                onCustomNotification(customNotification);
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onCustomNotification(CustomNotification customNotification) {
                CustomNotifier.handleCustomNotification(customNotification);
            }
        };
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, true /* register */);
    }

    private void observeMessages() {
        MessageNotifier.cancelMessageNotifications();
        NIMSDK.getMsgServiceObserve().observeReceiveMessage(new com.netease.nimlib.sdk.Observer<List<IMMessage>>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onEvent(List<IMMessage> messages) {
                onMessages(messages);
            }

            @RequiresApi(api = Build.VERSION_CODES.O)
            public void onMessages(List<IMMessage> messages) {
                MessageNotifier.handleMessages(messages);
            }
        }, true /* register */);
    }

    /**
     * Only forces creation; repeated calls reuse the existing instance.
     */
    public static void init() {
        getInstance();
    }

    /**
     * Public, and assigned only by getInstance.
     */
    public static NotificationObserverHub instance;

}
