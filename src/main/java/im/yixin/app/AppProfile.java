/*
 * Base for the per-process profile that BaseApplication creates and forwards lifecycle callbacks
 * to; the default handlers only log under a tag built from processTag. BaseApplication.onCreate
 * sets the static context and its static app before the profile exists, so get() and getContext()
 * return null until then. get() also returns null while onCreateApp runs.
 */
package im.yixin.app;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import im.yixin.util.InstallUtil;
import im.yixin.util.log.LogUtil;

/**
 * 应用基本环境容器，提供一些应用相关的信息和常用函数
 */
public abstract class AppProfile {

    protected final String processTag;
    /**
     * Package-private so BaseApplication can assign it in onCreate.
     */
    static Context context;

    protected AppProfile(String processTag) {
        this.processTag = processTag;
    }

    protected final String tag() {
        // An empty or null tag gives "App", and a tag of "push" gives "App-push".
        return TextUtils.isEmpty(processTag) ? "App" : "App-" + processTag;
    }

    public void onCreate(Application app) {
        LogUtil.i(tag(), "onCreate version: " + InstallUtil.getVersionCode(app));
    }

    public void onPostCreate(Application app) {
    }

    protected void onTerminate() {
        LogUtil.i(tag(), "onTerminate");
    }

    protected void onLowMemory() {
        LogUtil.i(tag(), "onLowMemory");
    }

    protected void onTrimMemory(int level) {
        LogUtil.i(tag(), "onTrimMemory " + level);
    }

    public void onReset() {
        LogUtil.i(tag(), "onReset");
    }

    public void onMount(boolean mounted) {
        LogUtil.i(tag(), "onMount " + mounted);
    }

    /**
     * 获取App的参数容器
     */
    public static AppProfile get() {
        return BaseApplication.app.getProfile();
    }

    /**
     * 获取应用程序上下文
     */
    public static Context getContext() {
        return AppProfile.context;
    }
}
