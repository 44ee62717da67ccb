/*
 * Confirm handler for the Wi-Fi video dialog: opens the video player for the held item with the
 * held context, then dismisses the dialog.
 */
package com.netease.nnfeedsui.module.feeds;

import android.content.Context;
import android.content.DialogInterface;

import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.video.NNVideoPlayActivity;

final class OnWifiConfirmListener implements DialogInterface.OnClickListener {
    final Context context;
    final NNNewsInfo info;

    OnWifiConfirmListener(Context context, NNNewsInfo info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The context is the Activity that showed the dialog, which openVideo checked was alive.
        NNVideoPlayActivity.Launcher.start(context, info);
        dialog.dismiss();
    }
}
