/*
 * Callbacks for one upload: progress, a success URL, failure or cancellation.
 */
package com.netease.bima.http.upload;

public interface UploadListener {

  void onFailure();

  void onSuccess(String url);

  void onProgress(long uploaded, long total);

  void onCanceled();

}
