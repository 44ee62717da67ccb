/*
 * Tests the build manufacturer for a case-sensitive "Xiaomi" substring.
 */
package im.yixin.util;

import android.os.Build;

public class DeviceUtil {
    /**
     * 是否是MIUI系统
     */
    public static boolean isMiui(){
        return Build.MANUFACTURER.contains("Xiaomi");
    }
}
