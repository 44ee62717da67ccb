/*
 * Static helpers that build CommonDialog instances with the shared CommonDialogStyle theme and
 * manage one process-wide LoadingDialog. showLoadingDialog reuses that dialog when asked again
 * with the same Context and replaces it when the Context differs. dismissLoading hides it but
 * keeps the reference for later reuse.
 */
package com.netease.bima.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.netease.bima.common.R;

import im.yixin.util.log.LogUtil;

/**
 * 对话框构造类<br>
 */
public class DialogMaker {

    /**
     * Shared by every caller; a request with a different Context dismisses this instance and
     * replaces it.
     */
    private static LoadingDialog loadingDialog;

    public static CommonDialog.Builder builder(Context context) {
        return new CommonDialog.Builder(context, R.style.CommonDialogStyle);
    }

    /**
     * Builds a one-button dialog: buttonText fills the cancel slot and confirm text stays null, so
     * the confirm button and the divider are hidden. Tapping the button dismisses the dialog and
     * forwards which = 1 to listener when it is non-null. Empty title or message stays null and is
     * hidden.
     */
    public static void showConfirmDialog(Context context, CharSequence title, CharSequence message, CharSequence buttonText,
                                         boolean cancel, final DialogInterface.OnClickListener listener) {
        CommonDialog.Builder builder = DialogMaker.builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle2(title);
        }

        if (!TextUtils.isEmpty(message)) {
            builder.setMessage2(message);
        }
        builder.setCancelable(cancel);
        builder.setCancelButton(buttonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(dialog, which);
                }
            }
        });
        builder.showDialog();
    }

    public static void showLoadingDialog(Context context, String message, boolean cancellable, boolean canceledOnTouchOutside,
                                         DialogInterface.OnCancelListener cancelListener) {

        // First request: LoadingDialog.create already shows the new dialog. Different Context: the
        // old dialog is dismissed and a new one created. Same Context: the existing dialog is
        // reconfigured and shown again only if hidden.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.create(context, message, cancellable, canceledOnTouchOutside, cancelListener);
        } else if (loadingDialog.getContext() != context) {
            LogUtil.e("DialogMaker", "there is a leaked window here,orign context: " + loadingDialog.getContext() + " now: " + context);
            dismissLoading();
            loadingDialog = LoadingDialog.create(context, message, cancellable, canceledOnTouchOutside, cancelListener);
        } else {
            loadingDialog.setCancelable(cancellable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            loadingDialog.setOnCancelListener(cancelListener);
            loadingDialog.setMessage(message);

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
    }

    public static void showDefaultLoading(Context context) {
        showLoading(context, null);
    }

    public static void showLoading(Context context, String message) {
        DialogMaker.showLoadingDialog(context, message, false, false, null);
    }

    /**
     * Detaches the caller's cancel listener, then dismisses; exceptions thrown by dismiss are
     * swallowed. The reference is kept, so the next request with the same Context reuses this
     * dialog.
     */
    public static void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.setOnCancelListener(null);
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
