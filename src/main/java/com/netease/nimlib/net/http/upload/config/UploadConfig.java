package com.netease.nimlib.net.http.upload.config;

import com.netease.bima.build.BuildEnvironment;

/**
 * Where files are uploaded to and downloaded from: the file store under the server override
 * (its /nos prefix), or the addresses given in the SDK options.
 */
public class UploadConfig {

    public static String uploadUrl = defaultUrl();
    public static String downloadUrl = defaultUrl();

    public int connectionTimeout = 10000;
    public int soTimeout = 30000;

    private static String defaultUrl() {
        String override = BuildEnvironment.getServerOverride();
        return override != null ? override + "/nos" : null;
    }

    /**
     * Takes the addresses of the options (when given) or the current override.
     */
    public static void apply(String upload, String download) {
        String fallback = defaultUrl();
        uploadUrl = upload != null ? upload : fallback;
        downloadUrl = download != null ? download : fallback;
    }
}
