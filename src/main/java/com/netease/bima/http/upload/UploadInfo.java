package com.netease.bima.http.upload;

import java.io.File;
import java.util.Objects;

/**
 * equals and hashCode use getFilePath(), the md5 field and the mime type; file is not compared.
 */
public class UploadInfo {

  private String mimeType;
  private String filePath;
  private File file;
  private String md5;

  /**
   * file is built from filePath.
   */
  public UploadInfo(String filePath, String md5, String mimeType) {
    this.filePath = filePath;
    this.md5 = md5;
    this.mimeType = mimeType;
    this.file = new File(filePath);
  }

  public String getMd5() {
    return md5;
  }

  public String getFilePath() {
    return filePath;
  }

  public String getMimeType() {
    return mimeType;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof UploadInfo)) return false;
    UploadInfo that = (UploadInfo) o;
    return Objects.equals(getFilePath(), that.getFilePath()) &&
        Objects.equals(md5, that.md5) &&
        Objects.equals(getMimeType(), that.getMimeType());
  }

  @Override
  public int hashCode() {
    return Objects.hash(getFilePath(), md5, getMimeType());
  }

}
