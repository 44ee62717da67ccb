package com.netease.nimlib.settings;

import com.netease.nimlib.core.LocalStore;
import com.netease.nimlib.net.packet.attr.PacketReader;
import com.netease.nimlib.service.NotificationCenter;

/**
 * Applies settings the server confirmed: tag 1 is multiport push (1 on, 2 off).
 */
public class SettingsApplier {

    public static void apply(PacketReader settings) {
        if (settings != null && settings.has(1)) {
            boolean open = settings.getInteger(1) == 1;
            LocalStore.setMultiportPushOpen(open);
            NotificationCenter.notifyMultiportPushConfig(open);
        }
    }
}
