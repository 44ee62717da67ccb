/*
 * Shows one alert dialog with a message and an acknowledge button when inviting is disabled.
 */
package com.netease.bima.appkit.friend;

import android.content.Context;

import com.netease.bima.appkit.R;
import com.netease.bima.appkit.ui.helper.DialogHelper;

public class InviteNoticeHelper {

    public static void showInviteDisabled(Context context) {
        DialogHelper.showAlertDialog(context, 0, R.string.test_disable_invite,
                R.string.iknow);
    }
}
