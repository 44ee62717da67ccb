/*
 * Holds what one upload needs; NosUploadTask builds the object URL from bucket and object, sends
 * the token as a header and uses the MIME type as Content-Type.
 */
package com.netease.nimlib.net.http.upload.transfer;

import java.util.Map;

/**
 * One upload: the object it goes to, its token, the file name and the MIME type.
 */
public class UploadRequest {

    private final String bucket;
    private final String object;
    private final String token;
    private final String fileName;
    private final Map<String, String> meta;
    /**
     * The only mutable field; while it is null, chunks are posted as application/octet-stream.
     */
    private String mimeType;

    public UploadRequest(String bucket, String object, String token, String fileName, Map<String, String> meta) {
        this.bucket = bucket;
        this.object = object;
        this.token = token;
        this.fileName = fileName;
        this.meta = meta;
    }

    public String getBucket() {
        return bucket;
    }

    public String getObject() {
        return object;
    }

    public String getToken() {
        return token;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
