/*
 * Shows download confirmation dialogs and restarts downloads through the shared DownloadManager.
 * Each public show method checks its inputs, builds the message text and a callback, and packs
 * them into a Message sent to a Handler on the main looper. handleMessage then unpacks the Bundle,
 * and showDialog fills and shows one reused dialog. Because of this hop, the show methods can be
 * called from any thread. They return true once the message is queued, not once the dialog is
 * visible. A button click dismisses the dialog and then calls the callback's onPositive or
 * onNegative with null.
 */
package com.netease.cg.filedownload.net;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.netease.cg.center.sdk.gamemanager.GameInfo;
import com.netease.cg.filedownload.DownloadManager;
import com.netease.cg.filedownload.model.DownloadInfo;
import com.netease.cg.filedownload.utils.FileSizeFormatter;
import com.netease.cg.filedownload.utils.NetworkUtils;
import com.netease.cg.filedownload.utils.PackageUtils;
import com.netease.cloudgame.filedownload.R;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class DownloadDialogController implements Handler.Callback {

    private Context context;
    /**
     * One dialog instance is reused for every prompt, so a new prompt replaces the text and
     * listeners of the previous one.
     */
    private DownloadAlertDialog dialog;
    private Handler handler;

    public DownloadDialogController(Context context) {
        this.context = context;
        this.dialog = new DialogImpl(context);
        // The Handler is bound to the main looper, so dialog work runs on the UI thread, with this
        // class handling the messages.
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Offers to restart a download for gameInfo and returns false, queuing nothing, when the
     * context or game is null. The positive button enqueues the game again and the negative one
     * does nothing.
     */
    public boolean showBrokenDownloadDialog(final GameInfo gameInfo) {
        if (context == null || gameInfo == null) {
            return false;
        }
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onPositive(Object data) {
                DownloadManager.getInstance().enqueueGame(gameInfo);
            }

            @Override
            public void onNegative(Object data) {
            }
        };
        // The string resource takes the game name as its only format argument.
        String text = String.format(context.getString(R.string.gamecenter_dialog_broken_download), gameInfo.getGameName());
        String positive = "重新下载";
        String negative = "取消";
        handler.sendMessage(buildDialogMessage(text, positive, negative, callback));
        return true;
    }

    /**
     * Asks before downloading over a non-wifi connection. Returns false when inputs are missing or
     * the device is already on wifi, so the caller can proceed directly. The positive button
     * enqueues the game now, and the negative one calls prepareGame instead.
     */
    public boolean showMobileDataDialog(Application application, final DownloadInfo info) {
        if (context == null || info == null || info.getGameInfo() == null || NetworkUtils.isWifi(application)) {
            return false;
        }
        final GameInfo gameInfo = info.getGameInfo();
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onPositive(Object data) {
                DownloadManager.getInstance().enqueueGame(info.getGameInfo());
            }

            @Override
            public void onNegative(Object data) {
                DownloadManager.getInstance().prepareGame(info.getGameInfo());
            }
        };
        // The size shown is what is left to fetch: a 50 MiB file with 20 MiB finished gives
        // 31457280 bytes, which formats as "30M".
        String text = String.format(context.getString(R.string.gamecenter_dialog_3g_download), gameInfo.getGameName(), FileSizeFormatter.formatSize(gameInfo.getFileSize() - info.getFinishedLength()));
        String positive = "继续下载";
        String negative = "连wifi后自动下载";
        handler.sendMessage(buildDialogMessage(text, positive, negative, callback));
        return true;
    }

    /**
     * Returns true for any non-empty list, even when not on wifi; the downloads are re-enqueued
     * only while wifi is active.
     */
    public boolean startAllIfWifi(Application application, List<DownloadInfo> infos) {
        if (context == null || infos == null || infos.size() == 0) {
            return false;
        }
        if (NetworkUtils.isWifi(application)) {
            resumeDownloads(infos);
        }
        return true;
    }

    /**
     * Hands the file at info's path to the system package installer and reports true because
     * starting the installer gives no result.
     */
    public boolean installApk(Application application, DownloadInfo info) {
        PackageUtils.installApk(application, new File(info.getFilePath()));
        return true;
    }

    private void resumeDownloads(List<DownloadInfo> infos) {
        if (infos == null || infos.size() == 0) {
            return;
        }
        // Each entry's game is enqueued in list order.
        for (DownloadInfo info : infos) {
            GameInfo gameInfo = info.getGameInfo();
            DownloadManager.getInstance().enqueueGame(gameInfo);
        }
    }

    private void showDialog(String content, String positive, String negative, final DialogCallback callback) {
        // A prompt already on screen is dismissed first, so the reused dialog can be refilled for
        // the new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setContentText(content);
        dialog.setPositiveAction(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog parameter here shadows the field and is the one dismissed; a null
                // callback is skipped after dismissal.
                dialog.dismiss();
                if (callback != null) {
                    callback.onPositive(null);
                }
            }
        });
        dialog.setNegativeAction(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onNegative(null);
                }
            }
        });
        dialog.show();
    }

    /**
     * These Bundle keys must match the ones read in handleMessage; the callback travels as a
     * Serializable, which is why DialogCallback extends Serializable.
     */
    private Message buildDialogMessage(String content, String positive, String negative, DialogCallback callback) {
        Message message = Message.obtain();
        Bundle data = new Bundle();
        data.putString("content", content);
        data.putString("positive", positive);
        data.putString("negative", negative);
        data.putSerializable("callback", callback);
        message.setData(data);
        return message;
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        if (data != null) {
            showDialog(data.getString("content"), data.getString("positive"), data.getString("negative"), (DialogCallback) data.getSerializable("callback"));
        }
        return true;
    }

    /**
     * Maps the abstract setters onto AlertDialog's setMessage and setButton.
     */
    private class DialogImpl extends DownloadAlertDialog {

        public DialogImpl(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void setContentText(String text) {
            setMessage(text);
        }

        @Override
        protected void setPositiveAction(String text, OnClickListener listener) {
            setButton(BUTTON_POSITIVE, text, listener);
        }

        @Override
        protected void setNegativeAction(String text, OnClickListener listener) {
            setButton(BUTTON_NEGATIVE, text, listener);
        }
    }

    /**
     * Button callbacks; showDialog always passes null as data.
     */
    interface DialogCallback extends Serializable {
        void onPositive(Object data);

        void onNegative(Object data);
    }
}
