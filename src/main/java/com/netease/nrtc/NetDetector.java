/*
 * Runs network probes through a native library and sends each result to the caller's handler on
 * the main thread. A single lazily created instance loads the library and creates the native
 * handle. initialize() passes the app key, the device id and a network flag to that handle once,
 * and stores the context. scheduleTasks() registers a Task under its id for each probe the native
 * side accepts. onDetectResult() finds the task by id, builds a result from it and the measured
 * figures, posts it through postResult(), then removes the task.
 */
package com.netease.nrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.netease.nrtc.base.NativeLoader;
import com.netease.nrtc.base.StringUtil2;
import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.annotation.Keep2;
import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;
import com.netease.nrtc.engine.rawapi.RtcNetDetectResult;
import com.netease.nrtc.monitor.Monitor;
import com.netease.nrtc.utility.NetworkUtil2;
import com.netease.nrtc.utility.network.NetworkInfoUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

@Keep2
public class NetDetector {
    private static final String TAG = "NetDetector";
    /**
     * Static and never reset, so task ids stay unique for the life of the process; they serve as
     * the int keys of tasks.
     */
    private static final AtomicInteger taskIdCounter = new AtomicInteger(0);
    private static volatile NetDetector instance;

    /**
     * Bound to the main looper, so postResult() delivers callbacks on the main thread.
     */
    private Handler mainHandler;
    /**
     * Zero means there is no native object, and the native calls in initialize() and finalize()
     * are then skipped.
     */
    private long nativeHandle;
    /**
     * Guarded by its own lock as well, since scheduleTasks() is not synchronized on the instance.
     */
    private final SparseArray<Task> tasks;
    private boolean initialized;
    public String detectUrl = "https://rtc-detect.example/api/detect.action";
    private Context context;

    private NetDetector() {
        this.mainHandler = new Handler(Looper.getMainLooper());
        // The library has to be loaded before create(), which is native.
        NativeLoader.loadLibrary("nrtc_network");
        this.nativeHandle = create();
        this.tasks = new SparseArray<>();
        this.initialized = false;
    }

    public static NetDetector getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (NetDetector.class) {
                if (instance == null) {
                    instance = new NetDetector();
                }
            }
        }
        return instance;
    }

    public final synchronized void initialize(Context context, String appKey, String deviceId) {
        // Later calls are ignored, so the app key, device id and context from the first call stay
        // in effect.
        if (initialized) {
            return;
        }
        // Without a native handle the native init is skipped, but the instance still counts as
        // initialized.
        if (nativeHandle != 0) {
            // The lowest flag bit is set only when both network checks pass
            long version = (NetworkUtil2.isNetworkAvailable(context) && NetworkUtil2.isWifi(context)) ? 7 : 6;
            init(nativeHandle, appKey, deviceId, version);
        }
        // scheduleTasks() reads this for each task's network type and MCC/MNC, so initialize()
        // should run before any scheduling.
        this.context = context;
        initialized = true;
    }

    public final synchronized String startDetect(final String method, final int timeout, final int count, final IRtcNetDetectHandler handler) {
        Monitor.record(Monitor.NET_DETECT);

        // The uuid is returned at once while the detection runs on a new thread, and identifies
        // this request for cancelTask().
        final String uuid = UUID.randomUUID().toString();
        new Thread(new DetectRunnable(this,method,handler,uuid,timeout,count)).start();
        return uuid;
    }

    public final synchronized void startDetectTasks(final Set<String> turnIps, final Set<String> proxyIps, final Set<Integer> types, int timeout, int count, final IRtcNetDetectHandler handler) {
        // No uuid and a detectCount of 0 are passed, so these results carry a null uuid.
        scheduleTasks(turnIps, proxyIps, types, timeout, count, handler, null, 0);
    }

    public final synchronized void startDetectForType(final Set<String> turnIps, final int type, final int timeout, final int count, final IRtcNetDetectHandler handler) {
        // One type, no proxies and a loop count of 1 give one task per TURN address, and the
        // caller's count goes to detect() as detectCount. With 3 addresses and count 5 that is 3
        // detect() calls, each given 5.
        scheduleTasks(turnIps, new HashSet<String>(), new HashSet<Integer>() {
            {
                this.add(type);
            }
        }, timeout, 1, handler, null, count);
    }


    final void scheduleTasks(Set<String> turnIps, Set<String> proxyIps,
                             Set<Integer> types, int timeout, int count,
                             IRtcNetDetectHandler handler,
                             String uuid, int detectCount) {
        Monitor.record(Monitor.NET_DETECT);

        // Each address, type and repetition gets a task, once per proxy when proxies exist and
        // once with an empty proxy otherwise. With 2 addresses, 1 type, count 3 and no proxies
        // that is 6 detect() calls; with 2 proxies it is 12.
        for (String turn : turnIps) {
            for (int i : types) {
                int c = count;
                while (c-- > 0) {
                    if (proxyIps.isEmpty()) {
                        Task task = new Task();
                        task.ip = turn;
                        task.proxyIp = "";
                        task.taskType = i;
                        // The fresh id is handed to detect() and later comes back with the result,
                        // tying the result to this task.
                        task.id = taskIdCounter.incrementAndGet();
                        task.netType = NetworkInfoUtil.getNetworkTypeName(NetworkInfoUtil.getNetworkType(context));
                        task.mccmnc = NetworkInfoUtil.getMccMnc(context);
                        task.handler = handler;
                        task.uuid = uuid;
                        // Only a return of 0 registers the task. For any other return the task is
                        // dropped, and a later result with that id finds nothing.
                        int ret = detect(nativeHandle, task.id, task.taskType, timeout, task.ip, task.proxyIp,detectCount);
                        if (ret == 0) {
                            synchronized (tasks) {
                                tasks.put(task.id, task);
                            }
                            Trace.debug(TAG, "add detect task:" + task.toString());
                        }
                    } else {
                        for (String proxy : proxyIps) {
                            Task task = new Task();
                            task.ip = turn;
                            task.proxyIp = proxy;
                            task.taskType = i;
                            task.id = taskIdCounter.incrementAndGet();
                            task.netType = NetworkInfoUtil.getNetworkTypeName(NetworkInfoUtil.getNetworkType(context));
                            task.mccmnc = NetworkInfoUtil.getMccMnc(context);
                            task.handler = handler;
                            task.uuid = uuid;
                            int ret = detect(nativeHandle, task.id, task.taskType, timeout, task.ip, task.proxyIp,detectCount);
                            if (ret == 0) {
                                synchronized (tasks) {
                                    tasks.put(task.id, task);
                                }
                                Trace.debug(TAG, "add detect task:" + task.toString());
                            }
                        }
                    }
                }
            }
        }
    }

    public final synchronized void cancelTask(String uuid) {
        // An empty uuid does nothing. Otherwise the loop stops at the first task with that uuid
        // and clears its handler, so onDetectResult() logs its result instead of calling back.
        if (!StringUtil2.isEmpty(uuid)) {
            synchronized (tasks) {
                for (int i = 0; i < tasks.size(); i++) {
                    Task task = tasks.valueAt(i);
                    if (uuid.equals(task.uuid)) {
                        task.handler = null;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (nativeHandle != 0) {
            dispose(nativeHandle);
            // Zeroed after dispose so the native object is released only once.
            nativeHandle = 0;
        }
    }

    final void postResult(final IRtcNetDetectHandler handler, final String uuid, final int code, final RtcNetDetectResult result) {
        if (handler != null) {
            // A null result is replaced by an empty one that carries only the uuid.
            this.mainHandler.post(() -> {
                RtcNetDetectResult result1 = result;
                if (result1 == null) {
                    result1 = new RtcNetDetectResult();
                    result1.uuid = uuid;
                }
                handler.onDetectResult(code, result1);
            });
        }
    }

    @Keep2
    synchronized void onDetectResult(long id, int code, int loss, int rttMax, int rttMin, int rttAvg, int rttMdev, String detailInfo) {
        Task task;
        synchronized (tasks) {
            // The id arrives as a long and is narrowed to the int key it was stored under.
            task = tasks.get((int) id);
        }
        // A missing task, or one whose handler cancelTask() cleared, gets only a log line.
        if (task == null || task.handler == null) {
            Trace.info(TAG, "not find task " + id + " info or task callback is null!");
        } else {
            RtcNetDetectResult result = new RtcNetDetectResult();
            result.ip = task.ip;
            result.proxyIp = task.proxyIp;
            result.taskType = task.taskType;
            result.netType = task.netType;
            result.mccmnc = task.mccmnc;
            // The timestamp records when the result arrives here, not when the probe started.
            result.timestamp = System.currentTimeMillis();
            result.osType = "AOS";
            result.loss = loss;
            result.rttMax = rttMax;
            result.rttMin = rttMin;
            result.rttAvg = rttAvg;
            result.rttMdev = rttMdev;
            result.detailInfo = detailInfo;
            result.uuid = task.uuid;
            postResult(task.handler, task.uuid, code, result);
            Trace.info(TAG, "net detect task:" + id + " , code:" + code);
        }
        // The task is removed in both branches, so each id yields at most one callback.
        synchronized (tasks) {
            tasks.remove((int)id);
        }
    }

    private native long create();
    private native void dispose(long nativeHandle);
    private native void init(long nativeHandle, String appKey, String deviceId, long supportType);
    private native int detect(long nativeHandle, long id, int type, int timeout, String detectIp, String proxyIp, int count);

    private final class Task {
        public int id;
        public String ip;
        public String proxyIp;
        public int taskType;
        public String netType;
        public String mccmnc;
        public IRtcNetDetectHandler handler;
        public String uuid;

        @Override
        public final String toString() {
            return "Task{id=" + this.id + ", turn='" + this.ip + '\'' + ", proxy='" + this.proxyIp + '\'' + ", type=" + this.taskType + ", netType='" + this.netType + '\'' + ", mccmnc='" + this.mccmnc + '\'' + '}';
        }
    }

}
