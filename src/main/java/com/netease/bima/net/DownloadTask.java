/*
 * Downloads a URL into a file on OkHttp's worker thread and re-posts each lifecycle event as a
 * Message to this Handler, so the listener runs on the thread whose Looper the task was created
 * on. start enqueues the request, and the response callback streams the body into the file. That
 * callback calls the DownloadListener2 methods implemented here, which only send messages.
 * handleMessage then routes each message to a dispatch method that calls the real listener. A
 * static flag shared by every instance lets only one download run at a time.
 */
package com.netease.bima.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import im.yixin.util.ByteBufferPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadTask extends Handler implements DownloadListener2 {
    // 状态码定义
    private final int STATUS_BASE = 16;
    /**
     * The what codes are 16 to 19. Because these final fields are initialized with constant
     * expressions, they can serve as switch case labels.
     */
    private final int STATUS_START = STATUS_BASE;
    private final int STATUS_PROGRESS = STATUS_BASE + 1;
    private final int STATUS_COMPLETE = STATUS_BASE + 2;
    private final int STATUS_FAILURE = STATUS_BASE + 3;

    private String url;
    private File file;
    private DownloadListener2 listener;

    /**
     * Static, so it gates every instance. start sets it, and it is cleared on the handler thread
     * when a complete or failure message is handled.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);

    /**
     * Counts progress callbacks since the last dispatched one. With a threshold of 20, the first
     * dispatch comes on the 21st chunk and then every 20th chunk, plus any chunk where progress
     * reaches the total.
     */
    private int progressCount = 0;
    private int progressThreshold = 20;

    public DownloadTask(String url, File file, DownloadListener2 listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    /**
     * Runs on the Looper thread this Handler was created on. It maps each what code to the
     * dispatch method that calls the listener there.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case STATUS_PROGRESS:
                dispatchProgress(msg.getData());
                break;
            case STATUS_START:
                dispatchStart();
                break;
            case STATUS_COMPLETE:
                dispatchComplete();
                break;
            case STATUS_FAILURE:
                dispatchFailure();
                break;
        }
    }

    private void dispatchProgress(Bundle data) {
        if (listener != null && data != null) {
            long bytes = data.getLong("bytesRead");
            long length = data.getLong("contentLength");
            listener.onProgress(bytes, length);
        }
    }

    private void dispatchStart() {
        downloading.set(true);
        if (listener != null) {
            listener.onStart();
        }
    }

    private void dispatchComplete() {
        downloading.set(false);
        if (listener != null) {
            listener.onComplete();
        }
    }

    private void dispatchFailure() {
        downloading.set(false);
        if (listener != null) {
            listener.onFailure2();
        }
    }

    public void start() {
        // getAndSet makes the check and the claim one atomic step. A start call while any task's
        // download is pending does nothing and sends no callbacks.
        boolean isDownloading = downloading.getAndSet(true);
        if (!isDownloading) {
            try {
                doDownload();
            } catch (RuntimeException e) {
                onFailure2();
            }
        }
    }

    private void doDownload() {
        // 下载开始
        this.onStart();
        HttpClient.getInstance().get(url, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onFailure2();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    // A non-2xx response is closed and reported as a failure before the file is
                    // opened.
                    if (!response.isSuccessful()) {
                        response.close();
                        onFailure2();
                        return;
                    }
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    byte[] buffer = ByteBufferPool.obtain(2048);
                    int len;
                    long progress = 0;
                    // 收到响应
                    long contentLength = response.body().contentLength();
                    while ((len = is.read(buffer)) != -1) {
                        progress += len;
                        fos.write(buffer, 0, len);
                        // 下载中
                        onProgress(progress, contentLength);
                    }
                    fos.flush();
                    // 下载成功
                    onComplete();
                    // The buffer goes back to the pool only on this success path.
                    ByteBufferPool.recycle(buffer);
                } catch (IOException e) {
                    // 下载失败
                    onFailure2();
                } catch (Exception e) {
                    onFailure2();
                } finally {
                    // Close errors are ignored because the outcome has already been posted.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    }catch (Exception e){
                    }
                }
            }
        });
    }

    @Override
    public void onProgress(long progress, long max) {
        boolean dispatched = false;
        // 每隔一定次数或最后一次回调时才分发
        if (progressCount >= progressThreshold || progress >= max) {
            progressCount = 0;
            dispatched = true;
        }
        progressCount++;
        if (dispatched) {
            Message message = createMessage(STATUS_PROGRESS);
            Bundle bundle = new Bundle();
            bundle.putLong("bytesRead", progress);
            bundle.putLong("contentLength", max);
            message.setData(bundle);
            // Sent to this Handler so the listener receives it on the handler's thread, not on
            // OkHttp's.
            this.sendMessage(message);
        }
    }

    @Override
    public void onStart() {
        // The listener-interface methods below are called by the download code itself and only
        // queue messages.
        this.sendMessage(createMessage(STATUS_START));
    }

    @Override
    public void onComplete() {
        this.sendMessage(createMessage(STATUS_COMPLETE));
    }

    @Override
    public void onFailure2() {
        this.sendMessage(createMessage(STATUS_FAILURE));
    }

    private Message createMessage(int status) {
        // Message.obtain takes a message from the global pool instead of allocating one.
        Message msg = Message.obtain();
        msg.what = status;
        return msg;
    }
}
