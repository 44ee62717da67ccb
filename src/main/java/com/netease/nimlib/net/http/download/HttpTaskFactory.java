/*
 * execute runs one download on the caller's thread. cancel, from another thread, sets the flag and
 * disconnects the stored connection so a blocked read fails. The callback hears onStart2, then
 * onGetLength2, one onProgress2 per chunk, and finally onOk, or onFail2 for a bad status or an
 * IOException. Once cancel is seen during the transfer, neither onOk nor onFail2 is called.
 */
package com.netease.nimlib.net.http.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP download (getInstance makes a new one): GETs the URL into the save path, resuming a
 * partial file with a Range request, and reports start, length, progress and the end to the
 * callback.
 */
class HttpTaskFactory {

    static class RequestConfig {
        final String url;
        final String savePath;
        final DownloadCallback callback;
        /**
         * The total length reported when the server sends no Content-Length; it is 0 when never
         * set.
         */
        final long fileSize;

        private RequestConfig(RequestConfigBuilder builder) {
            this.url = builder.url;
            this.savePath = builder.savePath;
            this.callback = builder.callback;
            this.fileSize = builder.fileSize;
        }

        static class RequestConfigBuilder {
            private final String url;
            private final String savePath;
            private DownloadCallback callback;
            private long fileSize;

            RequestConfigBuilder(String url, String savePath) {
                this.url = url;
                this.savePath = savePath;
            }

            RequestConfigBuilder setCallback(DownloadCallback callback) {
                this.callback = callback;
                return this;
            }

            RequestConfigBuilder setFileSize(long fileSize) {
                this.fileSize = fileSize;
                return this;
            }

            RequestConfig build() {
                return new RequestConfig(this);
            }
        }
    }

    /**
     * Volatile because cancel writes these from another thread while execute reads them.
     */
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    /**
     * Each call returns a new object, so separate downloads share no state.
     */
    static HttpTaskFactory getInstance() {
        return new HttpTaskFactory();
    }

    void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    void execute(RequestConfig config) {
        DownloadCallback callback = config.callback;
        File file = new File(config.savePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The bytes already on disk decide whether to ask for a resume.
        long existing = file.exists() ? file.length() : 0;
        HttpURLConnection c = null;
        try {
            callback.onStart2(config.url);
            c = (HttpURLConnection) new URL(config.url).openConnection();
            connection = c;
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            if (existing > 0) {
                // With 1000 bytes on disk the header asks for "bytes=1000-".
                c.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = c.getResponseCode();
            if (code != 200 && code != 206) {
                callback.onFail2(config.url, "http status " + code, code);
                return;
            }
            // A 206 means the range was honoured, so bytes are appended. A 200 sends the whole
            // body, which overwrites the file from 0 even if part of it was on disk.
            boolean append = code == 206;
            long loaded = append ? existing : 0;
            // For a 206 with 1000 bytes on disk and a Content-Length of 500, length is 1500 and
            // loaded starts at 1000. A missing length (-1) falls back to config.fileSize.
            long length = c.getContentLength() >= 0 ? loaded + c.getContentLength() : config.fileSize;
            callback.onGetLength2(config.url, length);
            try (InputStream in = c.getInputStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked after each read and before the write, so on cancel the chunk just
                    // read is dropped and the file keeps what was already written.
                    if (canceled) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    loaded += n;
                    callback.onProgress2(config.url, loaded);
                }
            }
            if (!canceled) {
                callback.onOk(config.url);
            }
        } catch (IOException e) {
            // A failure caused by cancel's disconnect is not reported.
            if (!canceled) {
                callback.onFail2(config.url, e.getMessage(), 0);
            }
        } finally {
            // Cleared before disconnect, so a cancel that comes afterwards does not touch this
            // connection.
            connection = null;
            if (c != null) {
                c.disconnect();
            }
        }
    }
}
