/*
 * Cancel handler for the Wi-Fi video dialog: re-enables the given view, if any, and closes the
 * dialog.
 */
package com.netease.nnfeedsui.module.feeds;

import android.content.DialogInterface;
import android.view.View;

final class OnWifiCancelListener implements DialogInterface.OnClickListener {
    final View view;

    OnWifiCancelListener(View view) {
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The view is null when the item was opened through fetchAndOpen.
        if (view != null)
            view.setClickable(true);
        dialog.dismiss();
    }
}
