/*
 * Keeps one notifier per download key and forwards each DownloadInfo to the callback that matches
 * its status. A notifier is created on a key's first non-cancel status, using the class from the
 * SDK config or else DefaultNotifier. It is removed from the map when CANCEL arrives. dispatch
 * must be called on the main thread.
 */
package com.netease.cg.filedownload.notify;

import android.os.Looper;

import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.filedownload.model.DownloadInfo;
import com.netease.cg.filedownload.model.DownloadStatus;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 管理 DownloadInfo 与 DefaultNotifier 的对应关系
 * dispatch 相当于 ProgressNotifiable
 */
public class NotifierDispatcher {

    /**
     * Weak keys: an entry may be cleared once no strong reference to its key string remains, and
     * the next dispatch then creates a fresh notifier.
     */
    private final Map<String, ProgressNotifiable> notifiers = new WeakHashMap<>();

    private NotifierDispatcher() {}

    public static NotifierDispatcher getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 分发下载信息到对应的通知进行相应的处理
     *
     * @param info download info
     */
    @SuppressWarnings("ConstantConditions")
    public void dispatch(DownloadInfo info) {
        // Throws IllegalStateException off the main thread; a null info is ignored.
        checkMainThread();
        if (info != null) {
            ProgressNotifiable notifier;
            String key = info.getKey();
            synchronized (notifiers) {
                notifier = notifiers.get(key);
                if (notifier == null) {
                    // A cancel for a download with no notifier has nothing to remove.
                    if (info.getStatus() == DownloadStatus.CANCEL) {
                        // do not create notifier
                        return;
                    }
                    // If instantiation fails this update is dropped and the next dispatch tries
                    // again.
                    if ((notifier = createNotifier()) == null) {
                        return;
                    }
                    notifiers.put(key, notifier);
                }
                // INIT matches no case, so it only registers the notifier.
                switch (info.getStatus()) {
                    case PENDING:
                        notifier.onPending(info);
                        break;
                    case PAUSE:
                        notifier.onPaused(info);
                        break;
                    case FAILED:
                        notifier.onFailed(info);
                        break;
                    case DOWNLOADING:
                        notifier.onDownloading(info);
                        break;
                    case DOWNLOADED:
                        notifier.onDownloaded(info);
                        break;
                    case CANCEL:
                        // Removed before onCancel, so a later status for this key builds a new
                        // notifier.
                        notifiers.remove(key);
                        notifier.onCancel();
                        break;
                }
            }
        }
    }

    /**
     * The configured class must implement ProgressNotifiable, otherwise IllegalArgumentException
     * is thrown. It is built through its no-argument constructor, and instantiation or access
     * errors return null.
     */
    private ProgressNotifiable createNotifier() {
        Class clazz = NCGSdk.getInstance().getConfig().getNotifierClass();
        if (clazz == null) {
            clazz = DefaultNotifier.class;
        }
        if (!ProgressNotifiable.class.isAssignableFrom(clazz)) {
            throw new IllegalArgumentException("Notification not implement NCGProgressNotifiable class!");
        }
        try {
            return (ProgressNotifiable) clazz.newInstance();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void checkMainThread() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new IllegalStateException("must run in UIThread");
        }
    }

    /**
     * The instance is created once, on the first getInstance call, when this holder class is
     * initialized.
     */
    private static class SingletonHolder {
        private static final NotifierDispatcher instance = new NotifierDispatcher();
    }
}
