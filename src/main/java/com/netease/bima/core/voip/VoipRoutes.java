/*
 * Opens the /Rtc/Voip route through ARouter and passes an RtcProResult as the serializable extra
 * named result.
 */
package com.netease.bima.core.voip;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.nimlib.sdk.rtc.model.RtcProResult;

public class VoipRoutes {

    public static class VoipLauncher {
        public static void launch(RtcProResult result) {
            // FLAG_ACTIVITY_NEW_TASK lets the screen start even though no Activity context is
            // passed to navigation here.
            ARouter.getInstance().build("/Rtc/Voip").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withSerializable("result", result).navigation();
        }
    }
}
