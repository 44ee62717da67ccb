package com.netease.nimlib.net.http.util;

import com.netease.nimlib.net.http.upload.transfer.UploadToken;

/**
 * URLs of the file store.
 */
public class HttpHelper {

    /**
     * The download URL of the object a token uploaded: {downloadUrl}/{bucket}/{object}.
     */
    public static String buildUrl(UploadToken token, String downloadUrl) {
        return downloadUrl + "/" + token.getBucket() + "/" + token.getObject();
    }

    /**
     * The URL to fetch a stored URL from on this device; files are served where they were
     * uploaded, so it is the same URL.
     */
    public static String convertUrl(String url) {
        return url;
    }
}
