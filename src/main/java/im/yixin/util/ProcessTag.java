/*
 * Tags the current process by stripping the application's main process name from the front of its
 * own process name, which getProcessName looks up in ActivityManager by pid.
 */
package im.yixin.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 判断进程属性
 */
public final class ProcessTag {

    /**
     * 获取进程标签，会在每个进程名后面追加一个 与主进程的区别内容 作为标签
     *
     * @param context 为了确保通过{@link Context#getApplicationContext()} 获取的context以保证获得的是主进程的context
     * @return {@link #getProcessName(android.content.Context)}的结果 减去 主进程包名. 即主进程的标签为""
     */
    public static final String getProcessTag(Context context) {
        String tag = null;
        String pck = context.getApplicationInfo().processName;
        String name = getProcessName(context);

        // For main name "com.a" and current name "com.a:push" the tag is ":push"; the main process
        // gets ""; a name not starting with the main name leaves null.
        if (!TextUtils.isEmpty(pck) && !TextUtils.isEmpty(name) && name.indexOf(pck) == 0) {
            tag = name.substring(pck.length());
        }

        return tag;
    }

    private static String getProcessName(Context context) {
        ActivityManager actyMgr = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int myPid = android.os.Process.myPid();
        String name = null;
        // Blocks the caller until its own pid appears with a non-empty name, polling every 100 ms;
        // interrupts are printed and the loop continues.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : actyMgr.getRunningAppProcesses()) {
                if (info.pid == myPid) {
                    name = info.processName;
                    break;
                }
            }
            // 未取到进程名时等待后重试
            if (!TextUtils.isEmpty(name)) {
                break;
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return name;
    }

}
