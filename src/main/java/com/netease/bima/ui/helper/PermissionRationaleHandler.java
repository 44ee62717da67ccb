/*
 * Explains a denied permission in a dialog built from the app name, the permission's detail text
 * from PermissionUtil and the title string. The dialog offers a jump to the system app settings.
 */
package com.netease.bima.ui.helper;

import android.content.Context;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.permission.PermissionRationale;
import com.netease.bima.appkit.ui.helper.DialogHelper;

import im.yixin.permission.PermissionUtil;

public class PermissionRationaleHandler implements PermissionRationale.RationaleProvider {

    @Override
    public void showRationale(final Context context, final String permission, final PermissionRationale.RationaleCallback callback) {
        String appName = context.getString(R.string.app_name);
        String permissionName = PermissionUtil.getDetail(context, permission);
        // The app name fills both the first and the third format argument.
        String msg = String.format(context.getString(R.string.permission_apply_desc), appName, permissionName, appName);
        String title = context.getString(R.string.permission_apply_title);
        DialogHelper.DialogCallback dialogCallback = new DialogHelper.DialogCallback() {

            @Override
            public void onResult(boolean confirm) {
                if (confirm) {
                    PermissionUtil.launchSystemAppSettings(context);
                }
                // Runs whether or not the user confirmed, so the permission flow always hears that
                // the rationale ended.
                callback.onRationaleDismissed(permission);
            }
        };
        DialogHelper.showCallbackDialog(dialogCallback, context, title, msg, R.string.permission_apply_goto_app_settings, 0, false);
    }

}
