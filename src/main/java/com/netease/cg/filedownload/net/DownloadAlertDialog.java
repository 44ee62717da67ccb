/*
 * Declares an abstract alert dialog whose subclasses decide how the message text and the positive
 * and negative buttons, with their click listeners, are set.
 */
package com.netease.cg.filedownload.net;

import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;

public abstract class DownloadAlertDialog extends AlertDialog {

    public DownloadAlertDialog(@NonNull Context context) {
        super(context);
    }

    protected abstract void setContentText(String text);

    protected abstract void setPositiveAction(String text, OnClickListener listener);

    protected abstract void setNegativeAction(String text, OnClickListener listener);
}
