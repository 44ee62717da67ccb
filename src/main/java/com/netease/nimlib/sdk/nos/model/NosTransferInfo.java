/*
 * Records one upload or download: local path, remote URL, size, MD5, extension, direction and
 * status. getKey picks the identifying value by direction. getUrl returns the stored URL after
 * conversion, while getOriginalUrl returns it unchanged.
 */
package com.netease.nimlib.sdk.nos.model;

import android.text.TextUtils;

import com.netease.nimlib.net.http.util.HttpHelper;
import com.netease.nimlib.sdk.nos.constant.NosTransferStatus;

import java.io.Serializable;

public class NosTransferInfo implements Serializable {
    protected String extension;
    protected String md5;
    protected String path;
    protected long size;
    /**
     * Defaults to def, so a fresh record reports a non-null status until setStatus is called.
     */
    protected NosTransferStatus status = NosTransferStatus.def;
    protected TransferType transferType;
    protected String url;

    public enum TransferType {
        UPLOAD,
        DOWNLOAD
    }

    public String getExtension() {
        return this.extension;
    }

    /**
     * Uploads are keyed by local path. Anything else, including a null transferType, is keyed by
     * the converted URL; for example, a download with an empty URL yields a null key.
     */
    public String getKey() {
        return this.transferType == TransferType.UPLOAD ? getPath() : getUrl();
    }

    public String getMd5() {
        return this.md5;
    }

    public String getOriginalUrl() {
        return this.url;
    }

    public String getPath() {
        return this.path;
    }

    public long getSize() {
        return this.size;
    }

    public NosTransferStatus getStatus() {
        return this.status;
    }

    public TransferType getTransferType() {
        return this.transferType;
    }

    public String getUrl() {
        // Empty or null URLs map to null instead of being passed to HttpHelper.convertUrl.
        return TextUtils.isEmpty(this.url) ? null : HttpHelper.convertUrl(this.url);
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setStatus(NosTransferStatus status) {
        this.status = status;
    }

    public void setTransferType(TransferType transferType) {
        this.transferType = transferType;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
