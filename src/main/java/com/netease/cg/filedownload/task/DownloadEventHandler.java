/*
 * Posts download state changes as Messages to a Handler bound to the given Looper, so the Callback
 * handles them on that Looper's thread. Each send method tags Message.what with its own code and
 * wraps the DownloadInfo in a Bundle under "downloadInfo". Error and progress events add a
 * "message" or "progress" extra to that Bundle.
 */
package com.netease.cg.filedownload.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.cg.filedownload.model.DownloadInfo;

public class DownloadEventHandler extends Handler {

    public DownloadEventHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    public void sendComplete(DownloadInfo downloadInfo) {
        Message msg = buildMessage(994, downloadInfo);
        sendMessage(msg);
    }

    public void sendPaused(DownloadInfo downloadInfo) {
        Message msg = buildMessage(992, downloadInfo);
        sendMessage(msg);
    }

    public void sendCancelled(DownloadInfo downloadInfo) {
        Message msg = buildMessage(998, downloadInfo);
        sendMessage(msg);
    }

    public void sendError(DownloadInfo downloadInfo, String errorMessage) {
        Message msg = buildMessage(997, downloadInfo, errorMessage);
        sendMessage(msg);
    }

    public void sendProgress(DownloadInfo downloadInfo, float progress) {
        Message msg = buildMessage(995, downloadInfo, progress);
        sendMessage(msg);
    }

    /**
     * Message.obtain takes a Message from the platform pool where one is free. All three overloads
     * use the same "downloadInfo" key, so the receiver reads the info the same way for every
     * event.
     */
    private Message buildMessage(int what, DownloadInfo downloadInfo) {
        Message message = Message.obtain();
        message.what = what;

        Bundle data = new Bundle();
        data.putSerializable("downloadInfo", downloadInfo);
        message.setData(data);
        return message;
    }

    /**
     * The error text goes under "message"; a null text is stored as null.
     */
    private Message buildMessage(int what, DownloadInfo downloadInfo, String errorMessage) {
        Message message = Message.obtain();
        message.what = what;

        Bundle data = new Bundle();
        data.putSerializable("downloadInfo", downloadInfo);
        data.putString("message", errorMessage);
        message.setData(data);
        return message;
    }

    /**
     * The progress value is stored as a float under "progress", next to the same info entry.
     */
    private Message buildMessage(int what, DownloadInfo downloadInfo, float progress) {
        Message message = Message.obtain();
        message.what = what;

        Bundle data = new Bundle();
        data.putSerializable("downloadInfo", downloadInfo);
        data.putFloat("progress", progress);
        message.setData(data);
        return message;
    }
}
