/*
 * Runs game downloads as a singleton that holds one DownloadInfo per download-URL hash in taskMap.
 * enqueueTask puts a key in waitQueue and wakes a dedicated scheduler thread. That thread moves
 * keys into runningIds while fewer than maxThreads are running, and starts a DownloadTask for each
 * one on the thread pool. The DownloadCallback attached to each info updates its status, frees its
 * slot, wakes the scheduler and posts events through DownloadEventHandler; those messages come
 * back to handleMessage for the NotifierDispatcher and the observer. Network changes queue or
 * pause all tasks, and queued games are saved through GameDataStore and reloaded when the manager
 * is built.
 */
package com.netease.cg.filedownload;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.cg.center.sdk.NCGSdk;
import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.util.Logger;
import com.netease.cg.center.sdk.gamemanager.GameInfo;
import com.netease.cg.filedownload.model.DownloadInfo;
import com.netease.cg.filedownload.model.DownloadStatus;
import com.netease.cg.filedownload.net.DownloadDialogController;
import com.netease.cg.filedownload.net.DownloadStateListener;
import com.netease.cg.filedownload.notify.NotifierDispatcher;
import com.netease.cg.filedownload.storage.GameDataStore;
import com.netease.cg.filedownload.task.DownloadEventHandler;
import com.netease.cg.filedownload.task.DownloadListener2;
import com.netease.cg.filedownload.task.DownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DownloadManager implements Handler.Callback, DownloadStateListener {

    /**
     * Concurrent download limit, clamped to 1..10 in the constructor. For example, a configured 0
     * gives 1 and 16 gives 10.
     */
    private static int maxThreads = 1;
    private final Queue<String> waitQueue;
    private final Map<String, DownloadInfo> taskMap;
    /**
     * Keys whose tasks are running. It is also the monitor the scheduler waits on and
     * wakeScheduler notifies.
     */
    private final Queue<String> runningIds;
    /**
     * The DownloadTask for each running key, kept so stopTask can cancel it.
     */
    private final Map<String, DownloadTask> workers;
    private DownloadEventHandler notifier;
    private ExecutorService executor;
    private DownloadObserver observer;

    /**
     * Games with queued, unfinished downloads, kept for saving through GameDataStore.
     */
    private HashMap<String, GameInfo> gameInfos;
    private DownloadDialogController engine;
    private Thread scheduleThread;

    /**
     * The holder class creates the instance on the first call, and JVM class initialisation makes
     * that happen only once.
     */
    public static DownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
        int threadNum = NCGSdk.getInstance().getConfig().getDownloadThreadCount();
        maxThreads = Math.min(10, Math.max(threadNum, 1));
        notifier = new DownloadEventHandler(Looper.getMainLooper(), this);
        // With an unbounded queue the pool never grows past its core size, so at most maxThreads
        // threads run. Cache loads and saves share those threads with downloads.
        executor = new ThreadPoolExecutor(maxThreads, 10 , 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        waitQueue = new ConcurrentLinkedQueue<>();
        taskMap = new HashMap<>();
        runningIds = new ConcurrentLinkedQueue<>();
        workers = new HashMap<>();

        NetworkStateManager.getInstance().addListener(this);
        // Only the constructor calls this, so the singleton has a single scheduler thread.
        ensureScheduleRun();
        loadGameCache();
    }

    private void ensureScheduleRun() {
        if (scheduleThread == null) {
            scheduleThread = new Thread("TaskScheduleThread") {
                @Override
                public void run() {
                    while (true) {
                        try {
                            String taskKey = null;
                            synchronized (runningIds) {
                                // A key is taken only when one is waiting and a slot is free.
                                // Otherwise the thread waits for wakeScheduler, and a spurious
                                // wake just repeats the check.
                                if (!waitQueue.isEmpty() && runningIds.size() < maxThreads) {
                                    taskKey = waitQueue.poll();
                                } else {
                                    runningIds.wait();
                                }
                            }
                            // startTask takes the manager lock only after the runningIds monitor
                            // is released, as the synchronized callers of wakeScheduler take them
                            // in the other order.
                            if (taskKey != null) {
                                // startTask runs on this thread and adds the key to runningIds
                                // before the loop checks the slot count again, so the limit holds.
                                startTask(taskKey);
                            }
                        } catch (Exception e) {
                            // Any failure is logged and the loop resumes after five seconds, so
                            // the thread never exits.
                            Logger.error("ensureScheduleRun error", e);
                            try {
                                Thread.sleep(5000);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            };
            scheduleThread.start();
        }
    }

    private synchronized void startTask(String taskKey) {
        // A key that is no longer in taskMap is dropped without starting anything.
        DownloadInfo info = taskMap.get(taskKey);
        if (info != null) {
            // Cancels any leftover worker for the key, so only one task per key runs.
            stopTask(info); //清空旧有的worker
            final DownloadTask task = DownloadTask.create(info);
            // The key counts toward the running limit before the task is handed to the pool.
            runningIds.add(taskKey);
            workers.put(taskKey, task);
            //start
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("run-start:" + info.toString());
                    task.start();
                    Logger.debug("run-over:" + info.toString());
                }
            });
        }
    }

    private synchronized void removeFromWaitQueue(DownloadInfo info) {
        waitQueue.remove(info.getKey());
    }

    /**
     * Cancels the key's worker if there is one, then removes the key from the running set and from
     * workers. For an absent key the removals change nothing.
     */
    private synchronized void stopTask(DownloadInfo info) {
        String key = info.getKey();
        DownloadTask task = workers.get(key);
        if (task != null) {
            task.cancel();
        }
        runningIds.remove(key);
        workers.remove(key);
    }

    public synchronized void pauseGame(GameInfo gameInfo) {
        if (gameInfo != null) {
            pauseTask(DownloadFiles.getGameKey(gameInfo));
        }
    }

    /**
     * Only a waiting or running task is paused, through the listener its info holds. A paused,
     * finished or unknown key is left alone.
     */
    public synchronized void pauseTask(String taskKey) {
        DownloadInfo info = taskMap.get(taskKey);
        if (info != null && isTaskActive(info.getKey())) {
            DownloadListener2 worker = info.getTask();
            worker.onPaused(info);
        }
    }

    /**
     * notifyAll needs the runningIds monitor. Each call makes the scheduler recheck the queue and
     * the free slots.
     */
    private void wakeScheduler() {
        synchronized (runningIds) {
            runningIds.notifyAll();
        }
    }

    /**
     * A key already waiting or running is not queued twice, and an unknown key is ignored. The
     * listener's onStart marks the info pending before the key joins the queue.
     */
    public void enqueueTask(String taskKey) {
        if (!isTaskActive(taskKey)) {
            DownloadInfo info = taskMap.get(taskKey);
            if (info != null) {
                DownloadListener2 task = info.getTask();
                task.onStart(info);
                waitQueue.offer(taskKey);
                wakeScheduler();
            }
        }
    }

    private boolean isTaskActive(String key) {
        return waitQueue.contains(key) || runningIds.contains(key);
    }

    private NotifierDispatcher getNotifier() {
        return NotifierDispatcher.getInstance();
    }

    /**
     * When the engine's mobile-data dialog returns true, the engine takes over starting the
     * download. Otherwise, or when there is no engine, the game is queued at once.
     */
    public synchronized void startGame(Application app, GameInfo gameInfo) {
        boolean started = false;
        if (engine != null && gameInfo != null) {
            DownloadInfo info = createTaskInfo(gameInfo);
            started = engine.showMobileDataDialog(app, info);
        }
        if (!started) {
            enqueueGame(gameInfo);
        }
    }

    public synchronized void enqueueGame(GameInfo gameInfo) {
        if (gameInfo != null) {
            String mapKey = DownloadFiles.getGameKey(gameInfo);
            getOrCreateTask(mapKey, gameInfo);
            enqueueTask(mapKey);
        }
    }

    /**
     * The first call for a key creates its info with a new DownloadCallback and stores it, and
     * later calls return that same info. If creation fails, null is returned and nothing is
     * stored, so enqueueTask then does nothing.
     */
    private DownloadInfo getOrCreateTask(String mapKey, GameInfo gameInfo) {
        if (!taskMap.containsKey(mapKey)) {
            DownloadInfo info = DownloadInfo.create(gameInfo, new DownloadCallback());
            if (info == null) {
                Logger.debug("game info is invalidate");
                return null;
            }
            taskMap.put(mapKey, info);
        }
        return taskMap.get(mapKey);
    }

    private DownloadInfo createTaskInfo(GameInfo gameInfo) {
        String mapKey = DownloadFiles.getGameKey(gameInfo);
        DownloadInfo info = getOrCreateTask(mapKey, gameInfo);
        return info;
    }

    public void setObserver(DownloadObserver observer) {
        this.observer = observer;
    }

    public void setEngine(DownloadDialogController engine) {
        this.engine = engine;
    }

    /**
     * Messages without a DownloadInfo in their bundle are consumed and dropped. Every other
     * message goes to NotifierDispatcher, then to the observer by code: 997 error, 995 progress,
     * 994 paused, 992 canceled, 998 success. Other codes reach only the dispatcher.
     */
    @Override
    public boolean handleMessage(Message msg) {
        String des = "";
        float progress = 0;
        DownloadInfo info = null;
        Bundle bundle = msg.getData();
        if (bundle != null) {
            info = (DownloadInfo) bundle.getSerializable("downloadInfo");
            des = bundle.getString("message");
            progress = bundle.getFloat("progress");
        }

        if (info != null) {
            getNotifier().dispatch(info);
        } else {
            return true;
        }

        if (observer != null) {
            switch (msg.what) {
                case 997:
                    observer.onDownloadError(info.getGameInfo(), des);
                    break;
                case 995:
                    observer.onDownloadProgress(info.getGameInfo(), progress);
                    break;
                case 994:
                    // A pause reports the progress stored on the info, while progress events use
                    // the value carried in the bundle.
                    observer.onDownloadPaused(info.getGameInfo(), info.getProgress());
                    break;
                case 992:
                    observer.onDownloadCanceled(info.getGameInfo());
                    break;
                case 998:
                    observer.onDownloadSuccess(info.getGameInfo());
                    break;
            }
        }
        return true;
    }

    /**
     * Ignored when the network is unavailable. Type 0 queues every unfinished task, and any other
     * type pauses every active one.
     */
    @Override
    public void onStatusChanged(int networkType, boolean isAvailable) {
        if (isAvailable) {
            if (networkType == 0) {
                enqueueAllTasks();
            } else {
                pauseAllTasks();
            }
        }
    }

    private void enqueueAllTasks() {
        for (Map.Entry<String, DownloadInfo> entry : taskMap.entrySet()) {
            DownloadInfo info = entry.getValue();
            // Finished downloads are skipped, and enqueueTask itself skips tasks already waiting
            // or running.
            if (info != null && info.getStatus() != DownloadStatus.DOWNLOADED) {
                enqueueTask(entry.getKey());
            }
        }
    }

    /**
     * Registers the game's info without queuing it.
     */
    public void prepareGame(GameInfo gameInfo) {
        createTaskInfo(gameInfo);
    }

    private void pauseAllTasks() {
        for (Map.Entry<String, DownloadInfo> entry : taskMap.entrySet()) {
            DownloadInfo info = entry.getValue();
            if (info != null && isTaskActive(info.getKey())) {
                DownloadListener2 worker = info.getTask();
                worker.onPaused(info);
            }
        }
    }

    /**
     * Builds an info for each non-null game and lets the engine decide which ones to start.
     * Nothing happens without an engine.
     */
    public synchronized void startGames(Application app, Map<String, GameInfo> gameInfos) {
        if (engine != null && gameInfos != null && gameInfos.entrySet() != null) {
            Iterator<Map.Entry<String, GameInfo>> ir = gameInfos.entrySet().iterator();
            List<DownloadInfo> pendingInfos = new ArrayList<>();
            while (ir.hasNext()) {
                GameInfo gameInfo = ir.next().getValue();
                if (gameInfo != null) {
                    DownloadInfo info = createTaskInfo(gameInfo);
                    pendingInfos.add(info);
                }
            }
            engine.startAllIfWifi(app, pendingInfos);
        }
    }

    /**
     * A failure with isLegacy true shows the engine's broken-download dialog for the game.
     */
    private synchronized void notifyGameReady(GameInfo gameInfo, boolean isLegacy) {
        if (isLegacy && gameInfo != null && engine != null) {
            engine.showBrokenDownloadDialog(gameInfo);
        }
    }

    /**
     * A finish with isLegacy true asks the engine to install the APK.
     */
    private void notifyEngineStop(boolean isLegacy, DownloadInfo downloadInfo) {
        if (isLegacy && downloadInfo != null && engine != null) {
            engine.installApk(NCGSdkConfig.getApplication(), downloadInfo);
        }
    }

    /**
     * Runs on the pool. The cache is loaded under the manager lock and handed to startGames, which
     * does nothing unless an engine has been set by then.
     */
    private void loadGameCache() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadManager.this) {
                    gameInfos = GameDataStore.getInstance().load();
                }
                startGames(NCGSdkConfig.getApplication(), gameInfos);
            }
        });
    }

    /**
     * Type 1 adds a game when its download is queued, and type 2 removes it when finished. If the
     * map does not change, nothing is written. Otherwise the whole map is saved on the pool. The map
     * is changed, loaded and saved only under the manager lock, so a save never overlaps a change or
     * another save, and always writes the map as it then stands.
     */
    private synchronized void updateGameCache(int type, DownloadInfo downloadInfo) {
        // Infos without a game or a key are ignored.
        if (downloadInfo == null || downloadInfo.getGameInfo() == null ||
            downloadInfo.getKey() == null) {
            return;
        }
        if (gameInfos == null) {
            gameInfos = new HashMap<>();
        }
        if (type == 1) {
            if (gameInfos.containsKey(downloadInfo.getKey())) {
                return;
            }
            gameInfos.put(downloadInfo.getKey(), downloadInfo.getGameInfo());
        } else if (type == 2) {
            if (!gameInfos.containsKey(downloadInfo.getKey())) {
                return;
            }
            gameInfos.remove(downloadInfo.getKey());
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DownloadManager.this) {
                    GameDataStore.getInstance().save(gameInfos);
                }
            }
        });
    }

    /**
     * An inner class, so every task's events act on this manager's queues, maps and handler.
     */
    public class DownloadCallback implements DownloadListener2 {

        /**
         * Runs from enqueueTask before the key is queued, so listeners see PENDING and the game is
         * cached.
         */
        @Override
        public void onStart(DownloadInfo info) {
            info.setStatus(DownloadStatus.PENDING);
            notifier.sendComplete(info);
            updateGameCache(1, info);
        }

        @Override
        public void onFinish(DownloadInfo info, boolean isLegacy) {
            Logger.debug("Download onSuccess ," + info.toString());
            stopTask(info);
            info.setProgress(100);
            info.setStatus(DownloadStatus.DOWNLOADED);
            notifier.sendCancelled(info);
            wakeScheduler();
            updateGameCache(2, info);
            notifyEngineStop(isLegacy, info);
        }

        @Override
        public void onPaused(DownloadInfo info) {
            // Removing the key from the wait queue as well lets a task be paused before it starts
            // running.
            removeFromWaitQueue(info);
            stopTask(info);
            info.setStatus(DownloadStatus.PAUSE);
            notifier.sendPaused(info);
            wakeScheduler();
        }

        @Override
        public void onFailure(DownloadInfo info, Exception err, boolean isLegacy) {
            // Releases the slot the same way a finish does, but the game stays in the cache. It is
            // therefore offered to the engine again when the manager is next built.
            stopTask(info);
            info.setStatus(DownloadStatus.FAILED);
            notifier.sendError(info, err.getMessage());
            wakeScheduler();
            notifyGameReady(info.getGameInfo(), isLegacy);
        }

        @Override
        public void onProgress(DownloadInfo info, long finishedLen) {
            if (finishedLen > 0 && info.getTotalLength() > 0) {
                // Progress is floored to one decimal. For example, 12345 of 100000 bytes gives
                // 123.45, which is cut to 123 and then becomes 12.3. Only a change in this value
                // updates the info and posts a message, so small advances within the same tenth
                // send nothing.
                float newProgress = (int) (1000.0f * finishedLen / info.getTotalLength()) / 10.0f;
                newProgress = newProgress < 100 ? newProgress : 100;
                if (info.getProgress() != newProgress) {
                    Logger.debug("doOnDownloading" + info.toString());
                    info.setFinishedLength(finishedLen);
                    info.setStatus(DownloadStatus.DOWNLOADING);
                    info.setProgress(newProgress);
                    notifier.sendProgress(info, newProgress);
                }
            }
        }

    }

}
