/*
 * Maps a runtime permission to an explanatory string resource by permission group, and opens the
 * system settings screen listing applications.
 */
package im.yixin.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import im.yixin.common.R;

/**
 * 权限组的提示工具
 */
public final class PermissionUtil {

    public static String getDetail(Context context, String permission) {
        return context.getString(getDetailResId(permission));
    }

    private static int getDetailResId(String permission) {
        // Permissions of one group share a message, e.g. READ_SMS, RECEIVE_SMS and SEND_SMS all
        // give permission_sms, and any unlisted permission gives permission_default. A null
        // permission throws NullPointerException, as any switch on a null String does.
        switch (permission) {
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
                return R.string.permission_phone_state;
            case Manifest.permission.GET_ACCOUNTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.READ_CONTACTS:
                return R.string.permission_contact;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return R.string.permission_location;
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.SEND_SMS:
                return R.string.permission_sms;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return R.string.permission_storage;
            case Manifest.permission.CAMERA:
                return R.string.permission_camera;
            case Manifest.permission.RECORD_AUDIO:
                return R.string.permission_audio;
            default:
                return R.string.permission_default;
        }
    }

    public static void launchSystemAppSettings(Context context) {
        // Opens the general application settings list rather than this app's own details page; a
        // failure to start it is printed and ignored.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
