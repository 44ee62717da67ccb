package com.netease.nimlib.net.http.upload.transfer;

/**
 * Events of one upload. onUploadComplete gives the file's checksum and the store's context (for
 * resuming) before onUploadSuccess.
 */
public interface TransferListener {
    void onUploadSuccess(TransferResult result);

    void onUploadProgress(Object tag, long current, long total);

    void onUploadComplete(Object tag, String checkSum, String context);

    void onUploadFailure(TransferResult result);

    void onUploadCancel(TransferResult result);
}
