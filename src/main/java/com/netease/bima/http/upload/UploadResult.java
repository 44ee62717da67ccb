/*
 * Mutable outcome of an upload; until it is set, it reports failure with an empty URL.
 */
package com.netease.bima.http.upload;

public class UploadResult {

  private String url = "";
  private boolean success = false;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

}
