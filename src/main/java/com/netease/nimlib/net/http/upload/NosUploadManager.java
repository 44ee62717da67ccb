/*
 * Runs file uploads by pairing each one with an upload token from a shared pool, which is saved
 * through TokenCache and refilled in batches through TaskDispatcher. When the pool is empty, an
 * upload waits in a pending set until addTokens delivers tokens and starts it. An atomic flag
 * allows only one token request in flight. Per-path resume data is written when the uploader
 * reports completion and cleared on success or a 403, so a rerun of the same path can pick it up.
 * Callers get back an UploadTask, which abort or cancelAll can stop.
 */
package com.netease.nimlib.net.http.upload;

import android.text.TextUtils;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.core.TaskDispatcher;
import com.netease.nimlib.util.MimeUtils;
import com.netease.nimlib.net.http.util.HttpHelper;
import com.netease.nimlib.net.http.upload.transfer.TransferListener;
import com.netease.nimlib.net.http.upload.transfer.TransferResult;
import com.netease.nimlib.net.http.upload.transfer.UploadRequest;
import com.netease.nimlib.net.http.upload.transfer.UploadToken;
import com.netease.nimlib.net.http.upload.config.UploadConfig;
import com.netease.nimlib.net.http.upload.core.UploadHandle;
import com.netease.nimlib.net.http.upload.core.Uploader;
import com.netease.nimlib.net.http.upload.task.UploadReporter;
import com.netease.nimlib.request.simple.IntegerValueRequest;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class NosUploadManager {

    private static final String TAG = "NosUploadManager";
    /**
     * Number of tokens asked for in each fetch request.
     */
    private static final int BATCH_SIZE = 30;

    /**
     * Token pool shared by all uploads, guarded by its own monitor. It is written back to the
     * cache after each change, and pickToken takes from its end.
     */
    private List<UploadToken> tokens;
    /**
     * True while a token request is outstanding; set by fetchTokens and reset only by addTokens or
     * cancelAll.
     */
    private AtomicBoolean fetching = new AtomicBoolean(false);
    private TokenCache cache = new TokenCache();
    /**
     * Tasks waiting for a token; addTokens drains it, and onGetNosTokenFailed fails and clears it.
     */
    private final Set<UploadTask> pendings;

    /**
     * Created on first use by getConf.
     */
    private static UploadConfig conf;

    /**
     * One upload; it keeps the token it was given and the handle returned by Uploader, so it can
     * be cancelled once started.
     */
    public class UploadTask implements Runnable {

        private String path;
        private String fileName;
        private Object tag;
        private UploadCallback callback;
        private UploadToken token;
        private UploadHandle handle;

        UploadTask(String path, String fileName, Object tag, UploadCallback callback) {
            this.path = path;
            this.fileName = fileName;
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void run() {
            // A non-empty stored value for this path, written by onUploadComplete and cleared on
            // success or a 403, is passed to Uploader as the resume context. A token parsed from
            // the path's entry then replaces the pooled one.
            String cacheToken = cache.getValue(path);
            if (!TextUtils.isEmpty(cacheToken)) {
                UploadToken uploadToken = cache.loadToken(path);
                if (uploadToken != null) {
                    token = uploadToken;
                }
            }

            // Bucket, object and token string all come from the chosen token.
            UploadRequest request = new UploadRequest(token.getBucket(), token.getObject(),
                    token.getToken(), fileName, null);

            request.setMimeType(MimeUtils.getMimeType(path));

            try {
                // Any exception while starting is reported as code 1000 with the exception
                // message; the handle then stays unset, so cancel does nothing.
                handle = Uploader.upload(NimContext.getContext(), new File(path), tag, cacheToken,
                        request, new UploadListener(path, token, callback));
            } catch (Exception e) {
                if (callback != null) {
                    callback.onFailure(tag, 1000, "exception: " + e.getMessage());
                }
            }
        }

        /**
         * Only affects a started task; a task still waiting is dropped through abort instead.
         */
        public void cancel() {
            if (handle != null) {
                handle.cancel();
            }
        }
    }

    /**
     * Forwards transfer events for one path to the caller's callback and keeps that path's resume
     * entries current.
     */
    private class UploadListener implements TransferListener {

        private String key;
        private UploadToken token;
        private UploadCallback callback;

        UploadListener(String path, UploadToken token, UploadCallback callback) {
            this.key = path;
            this.token = token;
            this.callback = callback;
        }

        @Override
        public void onUploadSuccess(TransferResult result) {
            // Success ends resume for this path, so its cache entries are dropped before the
            // caller gets the URL built from the token and the download URL.
            cache.removeValue(key);
            cache.removeToken(key);
            if (callback != null) {
                callback.onSuccess(result.getTag(), HttpHelper.buildUrl(token, UploadConfig.downloadUrl));
            }
        }

        @Override
        public void onUploadProgress(Object tag, long current, long total) {
            if (callback != null) {
                callback.onProgress(tag, current, total);
            }
        }

        @Override
        public void onUploadComplete(Object tag, String checkSum, String context) {
            // Persists resume data under the path, for run to read when the same file is uploaded
            // again.
            cache.saveValue(key, context);
            cache.saveToken(key, token);
        }

        @Override
        public void onUploadFailure(TransferResult result) {
            if (callback != null) {
                callback.onFailure(result.getTag(), result.getCode(), result.getMessage());
            }

            // 403：重新获取token并清除断点缓存
            if (result.getCode() == 403) {
                NosUploadManager.getInstance().refreshTokens();
                cache.removeValue(key);
                cache.removeToken(key);
            } else {
                // Only failures other than 403 are reported here.
                UploadReporter.reportFailure(NimContext.getContext());
            }
        }

        @Override
        public void onUploadCancel(TransferResult result) {
            if (callback != null) {
                callback.onCanceled(result.getTag());
            }
        }
    }

    /**
     * Loading the pool may already send a fetch, because ten or fewer cached tokens is below the
     * refill threshold.
     */
    private NosUploadManager() {
        loadTokens();
        pendings = new HashSet<>();
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first initialised, which the JVM
     * does once.
     */
    public static final NosUploadManager getInstance() {
        return InstanceHolder.instance;
    }

    public static UploadConfig getConf() {
        if (conf == null) {
            conf = new UploadConfig();
        }
        return conf;
    }

    /**
     * A task still pending is only removed from the waiting set and never starts; otherwise an
     * UploadTask is cancelled through its handle.
     */
    public void abort(Runnable task) {
        synchronized (pendings) {
            if (pendings.contains(task)) {
                pendings.remove(task);
                return;
            }
        }
        if (task instanceof UploadTask) {
            ((UploadTask) task).cancel();
        }
    }

    /**
     * Clears the fetching flag first so later fetches can go out. An empty batch counts as a
     * failed fetch, and waiting tasks fail with 408 if the pool is also empty.
     */
    public void addTokens(List<UploadToken> tokens) {
        fetching.set(false);
        if (tokens.size() == 0) {
            onGetNosTokenFailed();
            return;
        }
        synchronized (this.tokens) {
            this.tokens.addAll(tokens);
            saveTokens();
        }
        synchronized (pendings) {
            // Starts waiting tasks one at a time, each with its own token, running each on this
            // thread while the pendings lock is held. If the pool runs dry, a fetch is requested
            // and the rest keep waiting. Example: 30 tokens arrive with 5 tasks waiting; five
            // picks leave 25, so no new fetch is sent.
            while (pendings.size() > 0) {
                // A fresh iterator each pass takes any one element of the HashSet; that element is
                // removed only after it has run.
                Iterator<UploadTask> iterator = pendings.iterator();
                UploadTask task = iterator.next();
                UploadToken token = pickToken();
                if (token == null) {
                    fetchTokens();
                    break;
                } else {
                    task.token = token;
                    task.run();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Drops waiting tasks without calling their callbacks, clears the fetch flag, and cancels the
     * transfers held by Uploader.
     */
    public void cancelAll() {
        synchronized (pendings) {
            pendings.clear();
        }
        fetching.set(false);
        Uploader.cancelAll();
    }

    /**
     * Checks the threshold before taking, so a fetch can start while tokens remain; returns null
     * when the pool is empty. Example: with 11 tokens no fetch is sent and 10 remain; the next
     * call sees 10 and sends one.
     */
    public UploadToken pickToken() {
        checkTokenSize();
        synchronized (tokens) {
            UploadToken token = null;
            if(tokens.size() > 0){
                token = tokens.remove(tokens.size() - 1);
                saveTokens();
            }
            return token;
        }
    }

    /**
     * Empties the pool and asks for a new batch; if a fetch is already in flight, no new request
     * goes out.
     */
    public void refreshTokens() {
        synchronized (tokens) {
            tokens.clear();
        }
        fetchTokens();
    }

    public UploadTask upload(String path, String fileName, Object tag,
                             UploadCallback callback) {

        return upload(path, fileName, null, tag, callback);
    }

    /**
     * A supplied token starts the task at once on the calling thread. Otherwise one is taken from
     * the pool, and with none left the task joins the pending set for addTokens to start.
     */
    public UploadTask upload(String path, String fileName, UploadToken token, Object tag,
                             UploadCallback callback) {

        UploadTask task = new UploadTask(path, fileName, tag, callback);

        if (token != null) {
            task.token = token;
            task.run();
        } else {
            token = pickToken();
            if (token != null) {
                task.token = token;
                task.run();
            } else {
                synchronized (pendings) {
                    pendings.add(task);
                }
            }
        }

        return task;
    }

    private void loadTokens() {
        // readTokens yields null when no pool has been stored yet.
        tokens = UploadToken.listFromJson(cache.readTokens());
        checkTokenSize();
    }

    private void saveTokens() {
        // Rewrites the whole pool as JSON after each add or removal.
        cache.writeTokens(UploadToken.listToJson(tokens));
    }

    private void checkTokenSize() {
        // Ten or fewer tokens triggers a request for BATCH_SIZE more.
        if (tokens.size() <= 10) {
            fetchTokens();
        }
    }

    private void onGetNosTokenFailed() {
        // 当没有获取到任何token时，需要对等待中的任务做失败回调
        if (tokens.size() == 0) {
            if (pendings.size() > 0) {
                synchronized (pendings) {
                    for (UploadTask pendingTask : pendings) {
                        if (pendingTask.callback != null) {
                            // Waiting tasks get code 408 with no message.
                            pendingTask.callback.onFailure(pendingTask.tag, 408, null);
                        }
                    }
                    pendings.clear();
                }
            }
        }
    }

    private void fetchTokens() {
        // compareAndSet lets only the caller that flips the flag send a request; the rest return
        // until the flag is reset.
        if (fetching.compareAndSet(false, true)) {
            IntegerValueRequest request = new IntegerValueRequest();
            request.setValue(BATCH_SIZE);
            // Sent through TaskDispatcher; this method does not wait for any answer.
            TaskDispatcher.getInstance().send(request);
        }
    }

    private static class InstanceHolder {
        private static NosUploadManager instance = new NosUploadManager();
    }
}
