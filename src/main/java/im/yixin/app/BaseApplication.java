/*
 * Application base class that publishes itself and its context statically, resolves the process
 * tag, runs the onCreateApp hook, and then builds the profile. On the profile it calls onCreate
 * followed by onPostCreate. Later system callbacks are passed on to the profile whenever it is
 * non-null.
 */
package im.yixin.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDexApplication;

import im.yixin.util.ProcessTag;

/**
 * 基础Application容器，实现了生命周期回调
 */
public abstract class BaseApplication extends MultiDexApplication {

    static BaseApplication app;

    AppProfile profile;

    public final AppProfile getProfile() {
        return profile;
    }

    protected void onCreateApp(Context context, String processTag) {
    }

    protected AppProfile onCreateProfile(Application app, String processTag) {
        return new DefaultAppProfile(processTag);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = this.getApplicationContext();
        // Set before the hooks run, so onCreateApp can already use AppProfile.getContext.
        app = this;
        AppProfile.context = context;

        String processTag = ProcessTag.getProcessTag(context);

        onCreateApp(context, processTag);

        // An override that returns null turns off all forwarding to a profile.
        profile = onCreateProfile(app, processTag);
        if (profile != null) {
            profile.onCreate(app);
            profile.onPostCreate(app);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (profile != null) {
            profile.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (profile != null) {
            profile.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (profile != null) {
            profile.onTrimMemory(level);
        }
    }

}
