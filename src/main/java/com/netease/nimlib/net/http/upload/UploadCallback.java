/*
 * Events an upload reports, each carrying the caller's tag; onSuccess also receives the download
 * URL.
 */
package com.netease.nimlib.net.http.upload;

public interface UploadCallback<T> {
    void onCanceled(T tag);
    void onProgress(T tag, long uploaded, long total);
    void onSuccess(T tag, String url);
    void onFailure(T tag, int errorCode, String errorMsg);
}
