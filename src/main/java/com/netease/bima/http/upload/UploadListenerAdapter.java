/*
 * No-op UploadListener, so callers can override only the callbacks they need.
 */
package com.netease.bima.http.upload;

public class UploadListenerAdapter implements UploadListener {

  @Override
  public void onProgress(long uploaded, long total) {

  }

  @Override
  public void onSuccess(String url) {

  }

  @Override
  public void onFailure() {

  }

  @Override
  public void onCanceled() {

  }

}
