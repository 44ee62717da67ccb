/*
 * Maps a numeric push type to a new PushClient implementation, using the same 5 to 8 numbering as
 * PushChannelFactory.
 */
package com.netease.nimlib.mixpush.platform;

import com.netease.nimlib.mixpush.hw.HWPush;
import com.netease.nimlib.mixpush.mi.MiPushClient;
import com.netease.nimlib.mixpush.mz.MeizuPushClient;
import com.netease.nimlib.mixpush.fcm.FcmPushClient;

/**
 * 厂商推送客户端工厂
 * <p/>
 */

public class PushClientFactory {

    /**
     * 根据type创建Push Client
     *
     * @param type 推送类型
     * @return Push Client
     */
    public static PushClient createClient(int type) {
        // Unknown types return null; unlike channels, these clients are built without the type
        // argument.
        PushClient client = null;
        switch (type) {
            case 5:
                client = new MiPushClient();
                break;
            case 6:
                client = new HWPush();
                break;
            case 7:
                client = new MeizuPushClient();
                break;
            case 8:
                client = new FcmPushClient();
                break;
        }
        return client;
    }

}
