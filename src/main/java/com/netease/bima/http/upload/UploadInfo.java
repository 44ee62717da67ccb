package com.netease.bima.http.upload;

import java.io.File;
import java.util.Objects;

/**
 * equals and hashCode use getFilePath(), the filePath field and the token; file is not compared.
 */
public class UploadInfo {

  private String token;
  private String bucket;
  private File file;
  private String filePath;

  /**
   * getFilePath() returns the url argument and getBucket() the path argument; file is built from
   * url.
   */
  public UploadInfo(String url, String path, String token) {
    bucket = url;
    filePath = path;
    this.token = token;
    this.file = new File(url);
  }

  public String getBucket() {
    return filePath;
  }

  public String getFilePath() {
    return bucket;
  }

  public String getToken() {
    return token;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof UploadInfo)) return false;
    UploadInfo that = (UploadInfo) o;
    return Objects.equals(getFilePath(), that.getFilePath()) &&
        Objects.equals(filePath, that.filePath) &&
        Objects.equals(getToken(), that.getToken());
  }

  @Override
  public int hashCode() {
    return Objects.hash(getFilePath(), filePath, getToken());
  }

}
