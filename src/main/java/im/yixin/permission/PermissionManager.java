/*
 * Checks runtime permissions and, when some are missing, launches the permission-request screen
 * built by PermissionIntents, either plainly, for a result, or with a callback. Below Android M
 * every check passes, so requests and relays finish immediately. The relay methods take a target
 * Intent and start it at once when everything is granted. Otherwise they send a RelayAction with
 * the request, and that action starts the target from onResult only if the grant results contain
 * no denial. The flag helpers mark and recognise result Intents from the permission screen, which
 * PermissionProxy uses to match results to its own requests.
 */
package im.yixin.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限系统管理实现
 */
public final class PermissionManager {

    /**
     * Boolean extra marking a result Intent as coming from the permission flow; written by
     * fillPermissionFlag and read by hasPermissionFlag.
     */
    private static final String EXTRA_PERMISSION_FLAG = "EXTRA_PERMISSION_FLAG";

    private static final PermissionManager instance = new PermissionManager();
    private PermissionManager() {}
    public static final PermissionManager getInstance() {
        return instance;
    }

    /**
     * A null intent is replaced by a new empty one, so the caller can always pass the returned
     * Intent as result data.
     */
    public static final Intent fillPermissionFlag(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(EXTRA_PERMISSION_FLAG, true);
        return intent;
    }

    /**
     * False below Android M, for null data, or when the flag is absent, so results from other
     * activities sharing a request code are not mistaken for permission results.
     */
    public static final boolean hasPermissionFlag(Intent data) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                data != null && data.getBooleanExtra(EXTRA_PERMISSION_FLAG, false);
    }

    /**
     * Returns true only if every entry equals PERMISSION_GRANTED; an empty array yields true, so
     * an empty result counts as granted.
     */
    public static final boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (PackageManager.PERMISSION_GRANTED != result) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void update(String[] permissions, int[] grantResults) {
        onGranted(permissions, grantResults);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void onGranted(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            if (PackageManager.PERMISSION_GRANTED != grantResults[i]) {
                continue;
            }

            if (isContactGroup(permissions[i])) {
                continue;
            }

            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean isContactGroup(String permission) {
        return Manifest.permission.READ_CONTACTS.equals(permission) ||
                Manifest.permission.WRITE_CONTACTS.equals(permission);
    }

    /**
     * Below Android M permissions are granted at install time, so this reports true without asking
     * the system.
     */
    public boolean check(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission);
    }

    /**
     * Stops at the first denied permission; an empty array returns true.
     */
    public boolean check(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean checkContact(Context context) {
        return check(context, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Returns true if drawing over other apps is already allowed, or if the device is below M
     * where it is not needed. Otherwise it opens the system overlay-permission screen and returns
     * false at once, before the user has chosen. A failure to start that screen is printed and
     * swallowed, and the method still returns false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean checkOverlay(Context context) {
        // 悬浮窗
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            return true;
        }
        // The "package:" URI points the settings screen at this app's own entry.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 请求权限动作，启动权限申请系统
     * @param context
     * @param permission
     * @return
     */
    public boolean request(Context context, String permission) {
        // Returns true only when already granted. The request screen is launched only from an
        // Activity context; otherwise nothing is shown but false is still returned, so false means
        // not granted now, not that a request is pending.
        if (check(context, permission)) {
            return true;
        }
        if (context instanceof Activity) {
            context.startActivity(PermissionIntents.startIntent(context, permission));
        }
        return false;
    }

    /**
     * 请求权限动作，启动权限申请系统
     * @param context
     * @param permissions
     * @return
     */
    public boolean request(Context context, String[] permissions) {
        // Only the permissions still missing are collected and sent to the request screen, so a
        // granted one is not asked again; e.g. with CAMERA granted and RECORD_AUDIO missing, only
        // RECORD_AUDIO is passed on.
        List<String> unauthorized = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!check(context, permission)) {
                unauthorized.add(permission);
            }
        }
        if (unauthorized.isEmpty()) {
            return true;
        }

        if (context instanceof  Activity) {
            context.startActivity(PermissionIntents.startIntent(context, unauthorized));
        }
        return false;
    }

    /**
     * 请求权限动作，启动权限申请系统，注意的情况Context一定是Activity类型
     * @param context
     * @param permission
     * @param action 授权结果回调
     * @return
     */
    public boolean request(Context context, String permission, PermissionAction action) {
        if (check(context, permission)) {
            return true;
        }

        if (context instanceof Activity) {
            context.startActivity(PermissionIntents.startIntent(context, permission, action));
        }
        return false;
    }

    /**
     * Unlike request, the screen is started for a result under requestCode, so the outcome comes
     * back to this activity's onActivityResult, where PermissionProxy.handleResult expects it.
     */
    public boolean requestForResult(Activity activity, int requestCode, String permission) {
        if (check(activity, permission)) {
            return true;
        }

        activity.startActivityForResult(PermissionIntents.startIntent(activity, permission), requestCode);
        return false;
    }

    public boolean requestForResult(Activity activity, int requestCode, String[] permissions) {
        List<String> unauthorized = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!check(activity, permission)) {
                unauthorized.add(permission);
            }
        }
        if (unauthorized.isEmpty()) {
            return true;
        }

        activity.startActivityForResult(PermissionIntents.startIntent(activity, unauthorized), requestCode);
        return false;
    }

    public boolean requestForResult(Fragment fragment, int requestCode, String permission) {
        // The fragment's context is used for the check, while the fragment itself launches the
        // screen so the result is delivered to the fragment.
        Context context = fragment.getContext();
        if (check(context, permission)) {
            return true;
        }

        fragment.startActivityForResult(PermissionIntents.startIntent(context, permission), requestCode);
        return false;
    }

    public boolean requestForResult(Fragment fragment, int requestCode, String[] permissions) {
        Context context = fragment.getContext();
        List<String> unauthorized = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!check(context, permission)) {
                unauthorized.add(permission);
            }
        }
        if (unauthorized.isEmpty()) {
            return true;
        }

        fragment.startActivityForResult(PermissionIntents.startIntent(context, unauthorized), requestCode);
        return false;
    }

    /**
     * Starts intent directly if the permission is held. Otherwise the request screen carries a
     * RelayAction that starts intent later, from onResult, only if the permission was granted. A
     * non-Activity context does nothing and returns false.
     */
    public boolean relay(Context context, Intent intent, String permission) {
        if (!(context instanceof Activity)) {
            return false;
        }

        if (check(context, permission)) {
            context.startActivity(intent);
            return true;
        }

        context.startActivity(PermissionIntents.startIntent(context, permission, new RelayAction(intent)));
        return false;
    }

    public boolean relay(Context context, Intent intent, String[] permissions) {
        if (!(context instanceof Activity)) {
            return false;
        }

        List<String> unauthorized = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!check(context, permission)) {
                unauthorized.add(permission);
            }
        }
        if (unauthorized.isEmpty()) {
            context.startActivity(intent);
            return true;
        }

        context.startActivity(PermissionIntents.startIntent(context, unauthorized, new RelayAction(intent)));
        return false;
    }

    /**
     * The target is reached for a result in both cases: directly under requestCode when granted,
     * or via the request screen with a RelayAction whose forResult is true, so the target's result
     * can be forwarded back to this activity under the same requestCode.
     */
    public boolean relayForResult(Activity activity, int requestCode, Intent intent, String permission) {
        if (check(activity, permission)) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }

        activity.startActivityForResult(PermissionIntents.startIntent(activity, permission, new RelayAction(intent, true)),
                requestCode);
        return false;
    }

    public boolean relayForResult(Activity activity, int requestCode, Intent intent, String[] permissions) {
        List<String> unauthorized = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!check(activity, permission)) {
                unauthorized.add(permission);
            }
        }
        if (unauthorized.isEmpty()) {
            activity.startActivityForResult(intent, requestCode);
            return true;
        }

        activity.startActivityForResult(PermissionIntents.startIntent(activity, unauthorized, new RelayAction(intent, true)),
                requestCode);
        return false;
    }

    public boolean relayForResult(Fragment fragment, int requestCode, Intent intent, String permission) {
        // The check runs on the fragment's host activity, while the fragment starts the activity
        // so the result goes to the fragment.
        Activity activity = fragment.getActivity();
        if (check(activity, permission)) {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        }

        fragment.startActivityForResult(PermissionIntents.startIntent(activity, permission, new RelayAction(intent, true)),
                requestCode);
        return false;
    }

    public boolean relayForResult(Fragment fragment, int requestCode, Intent intent, String[] permissions) {
        Activity activity = fragment.getActivity();
        List<String> unauthorized = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            if (!check(activity, permission)) {
                unauthorized.add(permission);
            }
        }
        if (unauthorized.isEmpty()) {
            fragment.startActivityForResult(intent, requestCode);
            return true;
        }

        fragment.startActivityForResult(PermissionIntents.startIntent(activity, unauthorized, new RelayAction(intent, true)),
                requestCode);
        return false;
    }

    /**
     * Callback carried in the request Intent that starts a stored target Intent once the request
     * ends; it travels as a Parcelable extra, so its fields are written and read in matching
     * order.
     */
    public static final class RelayAction implements PermissionAction {

        private Intent intent;
        private boolean forResult;

        public RelayAction(Intent intent) {
            this(intent, false);
        }

        public RelayAction(Intent intent, boolean forResult) {
            this.intent = intent;
            this.forResult = forResult;
        }

        /**
         * Reads fields in the same order writeToParcel writes them: the Intent first, then
         * forResult as an int.
         */
        public RelayAction(Parcel in) {
            intent = in.readParcelable(getClass().getClassLoader());
            forResult = in.readInt() != 0;
        }

        @Override
        public void onResult(Context context, String permissions[], int[] grantResults) {
            // A single denied permission cancels the relay, so the target is not started.
            if (!allGranted(grantResults)) {
                return;
            }

            if (intent == null) {
                return;
            }

            // With FLAG_ACTIVITY_FORWARD_RESULT, the target's result goes to the activity that
            // launched the calling activity for a result, rather than to the calling one;
            // relayForResult relies on this to return the target's result under its requestCode.
            if (forResult) {
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            }
            context.startActivity(intent);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeParcelable(intent, flags);
            // Stored as 1 or 0 because it is read back with readInt() != 0.
            out.writeInt(forResult ? 1 : 0);
        }

        /**
         * Required by Parcelable so the action can be rebuilt from the Intent extra on the
         * receiving side.
         */
        public static final Parcelable.Creator<RelayAction> CREATOR = new Parcelable.Creator<RelayAction>() {

            @Override
            public RelayAction[] newArray(int size) {
                return new RelayAction[size];
            }

            @Override
            public RelayAction createFromParcel(Parcel in) {
                return new RelayAction(in);
            }
        };
    }
}
