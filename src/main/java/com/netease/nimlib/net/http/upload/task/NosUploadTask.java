/*
 * Sends one file to the store in chunks of up to 128 KiB, one POST per chunk, on the thread that
 * calls start. It reports each chunk, the progress and the outcome to the TransferListener. A
 * context given to the constructor is first checked with the store so the upload resumes where the
 * store stopped. cancel may run on another thread: it sets canceled and disconnects the open
 * connection, so a blocked request fails with an IOException and upload reports a cancel instead
 * of a failure.
 */
package com.netease.nimlib.net.http.upload.task;

import com.netease.nimlib.aop.annotation.CostTime;
import com.netease.nimlib.aop.aspect.CostTimeAspect;
import com.netease.nimlib.net.http.upload.config.UploadConfig;
import com.netease.nimlib.net.http.upload.transfer.TransferListener;
import com.netease.nimlib.net.http.upload.transfer.TransferResult;
import com.netease.nimlib.net.http.upload.transfer.UploadRequest;
import com.netease.nimlib.util.HashUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Uploads one file to the file store in chunks: each chunk is POSTed to
 * {uploadUrl}/{bucket}/{object}?offset=..&complete=..&context=.. with the token in the header
 * x-nos-token, and the store answers the context of the upload and the offset it reached. A
 * known context resumes the upload where the store stopped. start and cancel are timed by
 * CostTimeAspect (woven here through the StartTask and CancelTask closures).
 */
public class NosUploadTask {

    private static final int CHUNK_SIZE = 128 * 1024;

    private static final Factory factory = new Factory("NosUploadTask.java", NosUploadTask.class);
    private static final JoinPoint.StaticPart startPart = factory.makeSJP("method-execution", "1", "start",
            "com.netease.nimlib.net.http.upload.task.NosUploadTask", "", "", "", "java.lang.Object", 60);
    private static final JoinPoint.StaticPart cancelPart = factory.makeSJP("method-execution", "1", "cancel",
            "com.netease.nimlib.net.http.upload.task.NosUploadTask", "", "", "", "void", 70);
    private static final CostTimeAspect costTime = new CostTimeAspect();

    private final java.io.File file;
    private final Object tag;
    private final UploadRequest request;
    private final TransferListener listener;
    /**
     * The resume context from the constructor, cleared when the store no longer knows it, then
     * replaced by the answer to every chunk.
     */
    private String context;
    /**
     * Volatile because cancel touches these from another thread while upload runs; connection is
     * non-null only while a request is open.
     */
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;

    public NosUploadTask(java.io.File file, Object tag, String context, UploadRequest request, TransferListener listener) {
        this.file = file;
        this.tag = tag;
        this.context = context;
        this.request = request;
        this.listener = listener;
    }

    @CostTime
    public Object start() {
        JoinPoint joinPoint = Factory.makeJP(startPart, this, this);
        try {
            // Always returns null: startBody returns null and any Throwable is swallowed, so
            // callers learn the outcome only through the listener.
            return costTime.onCostTimeMethodAround(new StartTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            return null;
        }
    }

    @CostTime
    public void cancel() {
        JoinPoint joinPoint = Factory.makeJP(cancelPart, this, this);
        try {
            costTime.onCostTimeMethodAround(new CancelTask(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // cancelling cannot fail
        }
    }

    static Object startBody(NosUploadTask task, JoinPoint joinPoint) {
        task.upload();
        return null;
    }

    static void cancelBody(NosUploadTask task, JoinPoint joinPoint) {
        task.canceled = true;
        // Read once into a local because post or queryOffset may clear the field between the null
        // check and disconnect.
        HttpURLConnection c = task.connection;
        if (c != null) {
            c.disconnect();
        }
    }

    private String objectUrl() throws IOException {
        // A missing store URL becomes an IOException, so upload reports it through onUploadFailure
        // like any other I/O error.
        if (UploadConfig.uploadUrl == null) {
            throw new IOException("no file store configured");
        }
        return UploadConfig.uploadUrl + "/" + request.getBucket() + "/" + request.getObject();
    }

    private void upload() {
        long length = file.length();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // With a context the store is asked how far it got; -1 means it has no record, so the
            // upload restarts at zero without a context.
            long offset = context != null ? queryOffset() : 0;
            if (offset < 0) {
                context = null;
                offset = 0;
            }
            byte[] buffer = new byte[CHUNK_SIZE];
            do {
                // Checked before every chunk, so a task cancelled while queued or between requests
                // stops without sending another chunk.
                if (canceled) {
                    listener.onUploadCancel(new TransferResult(tag, 0, "canceled"));
                    return;
                }
                in.seek(offset);
                // For a 307200-byte file, if the store answers offset + n each time, chunks start
                // at 0, 131072 and 262144, and the last is 45056 bytes with complete=true; an
                // empty file sends one empty chunk with complete=true.
                int n = (int) Math.min(CHUNK_SIZE, length - offset);
                in.readFully(buffer, 0, n);
                boolean complete = offset + n >= length;
                String url = objectUrl() + "?offset=" + offset + "&complete=" + complete
                        + (context != null ? "&context=" + URLEncoder.encode(context, "UTF-8") : "");
                JSONObject answer = post(url, buffer, n);
                // null means post already reported the refusal, so returning here avoids a second
                // report.
                if (answer == null) {
                    return;
                }
                // The next offset comes from the store's answer rather than offset + n, so the
                // store decides where the next chunk starts.
                context = answer.optString("context");
                offset = answer.optLong("offset");
                // Copying exactly n bytes keeps leftovers of a longer earlier chunk out of the
                // checksum; onUploadComplete fires once per chunk with that chunk's MD5.
                byte[] chunk = new byte[n];
                System.arraycopy(buffer, 0, chunk, 0, n);
                listener.onUploadComplete(tag, HashUtil.md5(chunk), context);
                listener.onUploadProgress(tag, offset, length);
            } while (offset < length);
            listener.onUploadSuccess(new TransferResult(tag, 200, null));
        } catch (IOException | RuntimeException e) {
            // A disconnect made by cancel lands here as an IOException; the flag tells it apart
            // from a real failure, which is reported with code 500.
            if (canceled) {
                listener.onUploadCancel(new TransferResult(tag, 0, "canceled"));
            } else {
                listener.onUploadFailure(new TransferResult(tag, 500, e.getMessage()));
            }
        }
    }

    /**
     * Where the store's upload with the known context stands, or -1 when it knows none.
     */
    private long queryOffset() throws IOException {
        // A GET carrying the context; a non-200 reply, unreadable JSON or a missing offset all
        // give -1, while connection errors propagate to upload as a failure.
        HttpURLConnection c = (HttpURLConnection) new URL(objectUrl() + "?context=" + URLEncoder.encode(context, "UTF-8")).openConnection();
        connection = c;
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        c.setRequestProperty("x-nos-token", request.getToken());
        try {
            if (c.getResponseCode() != 200) {
                return -1;
            }
            return new JSONObject(read(c.getInputStream())).optLong("offset", -1);
        } catch (org.json.JSONException e) {
            return -1;
        } finally {
            connection = null;
            c.disconnect();
        }
    }

    /**
     * POSTs a chunk; null after reporting a failure.
     */
    private JSONObject post(String url, byte[] data, int length) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Published before the request starts so cancel can disconnect it; the finally block
        // clears it again.
        connection = c;
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(30000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setFixedLengthStreamingMode(length);
            c.setRequestProperty("x-nos-token", request.getToken());
            c.setRequestProperty("Content-Type", request.getMimeType() != null ? request.getMimeType() : "application/octet-stream");
            try (OutputStream out = c.getOutputStream()) {
                out.write(data, 0, length);
            }
            int code = c.getResponseCode();
            if (code != 200) {
                listener.onUploadFailure(new TransferResult(tag, code, "upload refused"));
                return null;
            }
            return new JSONObject(read(c.getInputStream()));
        } catch (org.json.JSONException e) {
            // Unreadable JSON becomes an IOException so upload reports it as a failure.
            throw new IOException(e);
        } finally {
            connection = null;
            c.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
