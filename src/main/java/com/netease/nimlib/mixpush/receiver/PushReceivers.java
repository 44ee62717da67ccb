/*
 * Finds the app's own receiver subclass for a push type by scanning declared receivers for that
 * type's action. The single result is cached in static fields, so the first lookup fixes the
 * answer for all three getters.
 */
package com.netease.nimlib.mixpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.netease.nimlib.sdk.mixpush.HWPushMessageReceiver;
import com.netease.nimlib.sdk.mixpush.MeiZuPushReceiver;
import com.netease.nimlib.sdk.mixpush.MiPushMessageReceiver;

/**
 * 厂商Push接收器加载器
 */

public class PushReceivers {

    /**
     * Shared by all three getters; they also write back into it.
     */
    private static BroadcastReceiver receiver;
    private static boolean initialized = false;

    private static BroadcastReceiver loadReceiver(Context context, int pushType) {
        // The scan runs once; later calls return the cached receiver, null included, whatever
        // pushType they pass.
        if (initialized) {
            return receiver;
        }

        // Each type pairs an action string with the receiver base class to look for; other types
        // such as 8 leave receiver null.
        switch (pushType) {
            case 5:
                receiver = new ReceiverLookup<MiPushMessageReceiver>().findReceiver(context, "com.xiaomi.mipush.RECEIVE_MESSAGE", MiPushMessageReceiver.class);
                break;
            case 6:
                receiver = new ReceiverLookup<HWPushMessageReceiver>().findReceiver(context, "com.huawei.android.push.intent.REGISTRATION", HWPushMessageReceiver.class);
                break;
            case 7:
                receiver = new ReceiverLookup<MeiZuPushReceiver>().findReceiver(context, "com.meizu.flyme.push.intent.MESSAGE", MeiZuPushReceiver.class);
                break;
            default:
                break;
        }
        // Set even when nothing was found, so a failed lookup is not repeated.
        initialized = true;
        return receiver;
    }

    public static MiPushMessageReceiver getMiPushReceiver(Context context) {
        receiver = loadReceiver(context, 5);
        // Null is checked first so that only a found receiver is cast.
        return receiver == null ? null : (MiPushMessageReceiver) receiver;
    }

    public static HWPushMessageReceiver getHwPushReceiver(Context context) {
        receiver = loadReceiver(context, 6);
        return receiver == null ? null : (HWPushMessageReceiver) receiver;
    }

    public static MeiZuPushReceiver getMeizuPushReceiver(Context context) {
        receiver = loadReceiver(context, 7);
        return receiver == null ? null : (MeiZuPushReceiver) receiver;
    }

}
