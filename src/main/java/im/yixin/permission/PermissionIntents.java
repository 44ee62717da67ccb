/*
 * Builds the Intents that open the permission-request screen. Each one copies a template Intent
 * registered once through setBaseIntent and attaches the permission names and an optional callback
 * as extras. The static getters read those same extras back on the receiving side. setBaseIntent
 * must be called before any startIntent overload, which otherwise returns null.
 */
package im.yixin.permission;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.List;

/**
 * 权限系统activity启动辅助类
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionIntents {

    private static final String EXTRA_PERMISSIONS = "EXTRA_PERMISSIONS";
    private static final String EXTRA_ACTION = "EXTRA_ACTION";
    /**
     * Shared template; each startIntent copies it with new Intent(baseIntent) so extras added for
     * one request never end up on the template or on later requests.
     */
    private static Intent baseIntent;

    public static void setBaseIntent(Intent baseIntent) {
        PermissionIntents.baseIntent = baseIntent;
    }

    public static String[] getPermissions(Intent intent) {
        return intent.getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    public static PermissionAction getAction(Intent intent) {
        return intent.getParcelableExtra(EXTRA_ACTION);
    }

    public static final Intent startIntent(Context context, String permission) {
        return startIntent(context, permission, null);
    }

    public static final Intent startIntent(Context context, List<String> permissions) {
        return startIntent(context, permissions, null);
    }

    public static final Intent startIntent(Context context, String permission, PermissionAction action) {
        if (baseIntent == null) {
            return null;
        }

        Intent intent = new Intent(baseIntent);
        // A single permission is wrapped in a one-element array so getPermissions always reads a
        // String[], whichever overload built the Intent.
        intent.putExtra(EXTRA_PERMISSIONS, new String[] {permission});
        intent.putExtra(EXTRA_ACTION, action);
        return intent;
    }

    public static final Intent startIntent(Context context, List<String> permissions, PermissionAction action) {
        if (baseIntent == null) {
            return null;
        }

        String[] wrappers = new String[permissions.size()];
        permissions.toArray(wrappers);

        Intent intent = new Intent(baseIntent);
        intent.putExtra(EXTRA_PERMISSIONS, wrappers);
        intent.putExtra(EXTRA_ACTION, action);
        return intent;
    }
}
