/*
 * Loads a native crash library and gives it the directory where reports go.
 */
package im.yixin.common.crash;

import android.os.Build;
import android.text.TextUtils;

/**
 * Native异常记录
 */

public class NativeCrashHandler {
    public static void start(String dir, boolean release) {
        // Loads only on Gingerbread or later, on armeabi-v7a, and in non-release builds; otherwise
        // nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
                && Build.CPU_ABI.equals("armeabi-v7a") && !release) {

            try {
                System.loadLibrary("native_crash");
                if (!TextUtils.isEmpty(dir)) {
                    setup(dir);
                }
            } catch (UnsatisfiedLinkError error) {
                error.printStackTrace();
            }
        }
    }

    private static native void setup(String dir);
}
