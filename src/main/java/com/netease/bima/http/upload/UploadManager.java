/*
 * Uploads files through a process-wide singleton that wraps the SDK's upload manager. doUpload
 * checks the file and bridges SDK callbacks to an UploadListener through NosCallbackAdapter.
 * uploadFileWithRetry blocks on a latch until each attempt reports, and returns the first success
 * or a failed UploadResult after three tries. uploadQuietly starts a single attempt and returns
 * without waiting for it.
 */
package com.netease.bima.http.upload;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.net.http.upload.NosUploadManager;
import com.netease.nimlib.net.http.upload.UploadCallback;

import im.yixin.app.AppProfile;
import im.yixin.util.log.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class UploadManager {

  /**
   * volatile so the double-checked lock in getInstance publishes a fully built instance to other
   * threads.
   */
  private static volatile UploadManager instance;
  private Context context;


  public static UploadManager getInstance() {
    if (null == instance) {
      synchronized (UploadManager.class) {
        if (null == instance) {
          instance = new UploadManager();
        }
      }
    }

    return instance;
  }

  /**
   * Runs once, on the first getInstance call, and applies the store configuration with monitoring
   * on before any upload starts.
   */
  private UploadManager() {
    context = AppProfile.getContext();

    com.netease.cloud.nos.android.a.FileStoreOptions config =
        new com.netease.cloud.nos.android.a.FileStoreOptions();
    config.setMonitor(true);
    com.netease.cloud.nos.android.a.FileStoreSetup.apply(config);
  }

  /**
   * Blocks the caller until each attempt reports, and lets FileNotFoundException escape from the
   * first attempt whose file is missing. Example: failure, failure, success returns the third
   * attempt's result, while three failures give a fresh failed result with an empty URL.
   */
  public UploadResult uploadFileWithRetry(UploadInfo uploadInfo, final UploadListener listener)
      throws FileNotFoundException {
    UploadResult result;
    for (int i = 0; i < 3; ++i) {
      // one latch per attempt, so every retry waits for its own callback
      CountDownLatch latch = new CountDownLatch(1);
      AtomicBoolean uploadCalled = new AtomicBoolean(false);
      result = new UploadResult();
      final UploadResult uploadResult = result;

      // Wraps the caller's listener for this attempt: it forwards every callback, so the caller
      // sees onFailure once per failed try, and it records the outcome in this attempt's result
      // before releasing the latch.
      UploadListener uiSafeUploadListener = new UploadListener() {
        @Override
        public void onProgress(long current, final long total) {
          if (listener != null) {
            listener.onProgress(current, total);
          }
        }

        @Override
        public void onSuccess(final String url) {
          if (listener != null) {
            listener.onSuccess(url);
          }

          uploadResult.setSuccess(true);
          uploadResult.setUrl(url);
          markDone();
        }

        @Override
        public void onFailure() {
          if (listener != null) {
            listener.onFailure();
          }

          uploadResult.setSuccess(false);
          markDone();
        }

        @Override
        public void onCanceled() {
          if (listener != null) {
            listener.onCanceled();
          }
          uploadResult.setSuccess(false);
          markDone();
        }

        // The flag is set before the count-down so that a callback delivered inside doUpload is
        // seen by the check right after it.
        private void markDone() {
          uploadCalled.set(true);
          latch.countDown();
        }
      };

      doUpload(uploadInfo, uiSafeUploadListener);
      // True when the callback fired synchronously inside doUpload; waiting is then skipped, and a
      // failure moves straight to the next attempt.
      if (uploadCalled.get()) {
        // 同步回调成功时直接返回结果
        if (result.isSuccess()) {
          return result;
        }
      } else {
        try {
          // Interruption is logged, the interrupt flag is restored and no further attempt is made;
          // a failed result is returned.
          latch.await();
        } catch (InterruptedException e) {
          LogUtil.e("FileUploadManager", "uploadFileUnsafe", e);
          Thread.currentThread().interrupt();
          break;
        }
        if (result.isSuccess()) {
          return result;
        }
      }
    }

    // Reached after three failed attempts or an interrupted wait; a new result is returned, not
    // the last attempt's.
    result = new UploadResult();
    result.setSuccess(false);
    return result;
  }

  private void doUpload(final UploadInfo uploadInfo, UploadListener listener)
      throws FileNotFoundException {
    // A null UploadInfo or an empty path is reported through the listener as a failure, while a
    // path that does not exist throws instead.
    if (!validateFile(uploadInfo)) {
      listener.onFailure();
      return;
    }

    NosCallbackAdapter callbackAdapter = new NosCallbackAdapter(listener);
    NosUploadManager.getInstance().upload(uploadInfo.getFilePath(), uploadInfo.getMd5(),
        uploadInfo.getMd5(), callbackAdapter);
  }

  /**
   * Uploads the given file, reporting a missing file to the listener as a failure
   * instead of throwing.
   */
  public void uploadQuietly(UploadInfo uploadInfo, UploadListener listener) {
    try {
      doUpload(uploadInfo, listener);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      listener.onFailure();
    }
  }

  private boolean validateFile(UploadInfo uploadInfo) throws FileNotFoundException {
    if (uploadInfo == null || TextUtils.isEmpty(uploadInfo.getFilePath())) {
      return false;
    }

    File file = new File(uploadInfo.getFilePath());
    if (!file.exists()) {
      throw new FileNotFoundException("uploadInfo.getFilePath()");
    }

    return true;
  }

  /**
   * Bridges the SDK's UploadCallback to UploadListener by casting the tag object to String and
   * ignoring it, and by dropping the failure code and message, so listeners learn only that an
   * upload failed.
   */
  private static class NosCallbackAdapter implements UploadCallback {
    private UploadListener listener;

    @Override
    public void onCanceled(Object o) {
      notifyCanceled((String) o);
    }

    @Override
    public void onFailure(Object o, int i, String s) {
      notifyFailure((String) o, i, s);
    }

    @Override
    public void onProgress(Object o, long l, long l1) {
      notifyProgress((String) o, l, l1);
    }

    @Override
    public void onSuccess(Object o, String s) {
      notifySuccess((String) o, s);
    }

    public NosCallbackAdapter(UploadListener listener) {
      this.listener = listener;
    }


    public void notifyProgress(String text, long uploaded, long total) {
      listener.onProgress(uploaded, total);
    }

    public void notifySuccess(String text, String token) {
      listener.onSuccess(token);
    }

    public void notifyFailure(String text, int errorCode, String errorMessage) {
      listener.onFailure();
    }

    public void notifyCanceled(String text) {
      listener.onCanceled();
    }
  }
}
