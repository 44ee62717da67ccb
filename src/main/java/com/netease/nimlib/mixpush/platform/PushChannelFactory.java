/*
 * Maps a numeric push type to the matching PushChannel subclass and passes the type to its
 * constructor.
 */
package com.netease.nimlib.mixpush.platform;

import com.netease.nimlib.mixpush.fcm.FcmPushChannel;
import com.netease.nimlib.mixpush.hw.HwPushChannel;
import com.netease.nimlib.mixpush.mi.MiPushChannel;
import com.netease.nimlib.mixpush.mz.MeizuPushChannel;

/**
 * 推送通道工厂类
 * <p>
 */

public class PushChannelFactory {

    /**
     * 根据type创建{@link PushChannel}对象
     *
     * @param type 推送类型
     * @return Push Channel
     */
    public static PushChannel createChannel(int type) {
        // Any type other than 5 through 8 leaves this null, which PushAvailability treats as
        // unavailable.
        PushChannel client = null;
        switch (type) {
            case 5:
                client = new MiPushChannel(type);
                break;
            case 6:
                client = new HwPushChannel(type);
                break;
            case 7:
                client = new MeizuPushChannel(type);
                break;
            case 8:
                client = new FcmPushChannel(type);
                break;
        }
        return client;
    }

}
