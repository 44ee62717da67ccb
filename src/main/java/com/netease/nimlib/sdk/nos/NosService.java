/*
 * Declares file storage operations: converting a download URL to its CDN form, downloading a URL
 * with thumbnail parameters to a local path, and uploading a file plainly or with a supplied
 * token. Each transfer returns an AbortableFuture.
 */
package com.netease.nimlib.sdk.nos;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.nos.model.NosThumbParam;
import com.netease.nimlib.sdk.nos.model.NosTokenInfo;

import java.io.File;

@NIMService("网易云存储服务")
public interface NosService {
    String convertDownloadUrlToCDNUrl(String url);

    AbortableFuture<Void> download(String url, NosThumbParam thumbParam, String path);

    AbortableFuture<String> upload(File file, String mimeType);

    AbortableFuture<String> uploadWithToken(File file, String mimeType, NosTokenInfo tokenInfo);
}
