/*
 * Shows one alert dialog with a message's sender account, its time in short style and its status
 * name. At most one dialog is kept: the field is cleared on hide, so isShowing reports false once
 * the dialog is dismissed.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.util.TimeUtil;

/**
 * A dialog with a message's details: sender, time and delivery state.
 */
public class MessageInfoController {

    private final Activity activity;

    private AlertDialog dialog;

    public MessageInfoController(Activity activity) {
        this.activity = activity;
    }

    public void show(IMMessage message) {
        // Closing the earlier dialog first keeps a second call from leaving an old dialog on
        // screen that nothing can dismiss.
        hide();
        String info = activity.getString(R.string.message_info_detail, message.getFromAccount(),
                TimeUtil.getTimeShowString(message.getTime(), TimeUtil.Style.SHORT), message.getStatus().name());
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.message_info_title)
                .setMessage(info)
                .setPositiveButton(R.string.sure, null)
                .show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
