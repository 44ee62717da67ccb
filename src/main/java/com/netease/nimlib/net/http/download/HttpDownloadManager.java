/*
 * Coordinates downloads by URL, so several requests for the same URL share one transfer. infoMap
 * holds the requests for each URL, and states holds the DownloadState of each transfer that is
 * running; both are guarded by lock. download registers a request and, if no state exists, runs a
 * DownloadTask on the executor or on the calling thread. executeDownload claims the URL by
 * creating a state, runs the transfer outside the lock, then clears both maps and wakes any
 * threads blocked in wait. Canceling the last request for a URL, or the URL itself, removes its
 * entries and cancels the running task.
 */
package com.netease.nimlib.net.http.download;

import com.netease.nimlib.concurrent.thread.TaskExecutor;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.util.FileUtil;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class HttpDownloadManager
{
	private final static String TAG = "HttpDownloadManager";

	private final Object lock = new Object();

	private static volatile HttpDownloadManager instance = null;

	/**
	 * Keys are weak, so finished states vanish once nothing references them. A waiting thread
	 * holds its own state, so that state stays visible to it.
	 */
	private final Set<DownloadState> finishedStates = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<DownloadState, Boolean>()));

	private Map<String, List<HttpDownloadInfo>> infoMap;

	private TaskExecutor executor;

	private Map<String, DownloadState> states;

	private HttpDownloadManager()
	{
		init();
	}

	private void addDownloadTask(String url, String filePath, long fileLength)
	{
		DownloadTask task = new DownloadTask(url, filePath, fileLength, new DownloadListenerDispatcher(url, filePath));
		executor.execute(task);
	}

	/**
	 * The caller must hold lock. Removing the requests makes a queued task that has not started
	 * return at once from executeDownload. Removing the state lets a later download start a fresh
	 * transfer.
	 */
	private void cancelDownloadLocked(String url)
	{
		infoMap.remove(url);
		DownloadState state = states.get(url);
		if (state != null)
		{
			state.task.cancel();
			states.remove(url);
			notifyWaitingThreads(state);
		}
	}

	private class DownloadTask implements Runnable
	{
		private String url;
		private String savePath;
		private DownloadCallback callback;
		private long fileSize;

		public DownloadTask(String url, String savePath, long fileSize, DownloadCallback callback)
		{
			this.url = url;
			this.savePath = savePath;
			this.fileSize = fileSize;
			this.callback = callback;
		}

		@Override
		public void run()
		{
			try
			{
				executeDownload(url, savePath, fileSize, callback);
			} catch (Throwable e)
			{
				Logger.error("RES", "Download exception: " + e);
			}
		}
	}

	private void executeDownload(String url, String savePath, long fileSize, DownloadCallback callback)
	{
		DownloadState state;
		synchronized (lock)
		{
			// The task returns without work if every request was canceled before it ran, or if
			// another task already owns the URL. This check makes duplicate tasks from racing
			// async download calls harmless.
			if (!infoMap.containsKey(url) || states.containsKey(url))
			{
				return;
			}
			state = new DownloadState(HttpTaskFactory.getInstance());
			states.put(url, state);
		}
		HttpTaskFactory.RequestConfig config = new HttpTaskFactory.RequestConfig.RequestConfigBuilder(url, savePath).setCallback(callback).setFileSize(fileSize).build();
		// Blocks for the whole transfer outside lock, so other calls can register or cancel
		// meanwhile.
		state.task.execute(config);
		synchronized (lock)
		{
			// The maps are cleared only if this state is still registered. If a cancel removed it
			// and a new download registered another state, the newer entries stay.
			if (states.get(url) == state)
			{
				states.remove(url);
				infoMap.remove(url);
			}
		}
		// Runs even after a cancel has already notified the waiters; adding the state to the set
		// twice is harmless.
		notifyWaitingThreads(state);
	}

	public static HttpDownloadManager getInstance()
	{
		// Double-checked locking; the volatile field makes a fully built instance visible to
		// threads that skip the lock.
		if (instance == null)
		{
			synchronized (HttpDownloadManager.class)
			{
				if (instance == null)
				{
					instance = new HttpDownloadManager();
				}
			}
		}
		return instance;
	}

	private void init()
	{
		infoMap = new HashMap<>();
		states = new HashMap<>();
		executor = new TaskExecutor("HttpDownloadManager", TaskExecutor.DEFAULT_CONFIG, true);
	}

	private void notifyWaitingThreads(DownloadState state)
	{
		synchronized (state)
		{
			finishedStates.add(state);
			state.notifyAll();
		}
	}

	private void wait(DownloadState state)
	{
		synchronized (state)
		{
			try
			{
				// Set membership is checked under the state's monitor, so a notify that came
				// before this wait is not missed. The loop also absorbs spurious wakeups. An
				// interrupt ends the wait early.
				while (!finishedStates.contains(state))
				{
					state.wait();
				}
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void addListener(HttpDownloadInfo info)
	{
		synchronized (lock)
		{
			String url = info.getUrl();
			List<HttpDownloadInfo> infoList = infoMap.get(url);
			if (infoList == null)
			{
				infoList = Collections.synchronizedList(new LinkedList<HttpDownloadInfo>());
				infoMap.put(url, infoList);
			}
			infoList.add(info);
		}
	}

	public void cancel(HttpDownloadInfo info)
	{
		synchronized (lock)
		{
			String url = info.getUrl();
			List<HttpDownloadInfo> infoList = infoMap.get(url);
			if (infoList != null)
			{
				info.cancel();
				infoList.remove(info);
				// When the last request leaves, the transfer itself is canceled.
				if (infoList.size() == 0)
				{
					cancelDownloadLocked(url);
				}
			}
		}
	}

	public void cancel(String url)
	{
		synchronized (lock)
		{
			List<HttpDownloadInfo> infoList = infoMap.get(url);
			if (infoList != null)
			{
				for (HttpDownloadInfo info : infoList)
				{
					info.cancel();
					if (info.getListener() != null)
					{
						info.getListener().onCancel(info);
					}
				}
			}
			cancelDownloadLocked(url);
		}
	}

	public void cancelAll()
	{
		synchronized (lock)
		{
			// Keys are copied first because cancelDownloadLocked removes entries from infoMap
			// during the loop.
			Object[] urls = infoMap.keySet().toArray();
			for (Object obj : urls)
			{
				String url = (String) obj;
				List<HttpDownloadInfo> infoList = infoMap.get(url);
				if (infoList != null)
				{
					for (HttpDownloadInfo info : infoList)
					{
						info.cancel();
						if (info.getListener() != null)
						{
							info.getListener().onCancel(info);
						}
					}
				}
				cancelDownloadLocked(url);
			}
		}
	}

	public void download(HttpDownloadInfo info)
	{
		download(true, info);
	}

	public void download(boolean async, HttpDownloadInfo info)
	{
		String url = info.getUrl();
		DownloadState state;
		synchronized (lock)
		{
			List<HttpDownloadInfo> infoList = infoMap.get(url);
			if (infoList == null)
			{
				infoList = new LinkedList<>();
				infoMap.put(url, infoList);
			}
			if (!infoList.contains(info))
			{
				infoList.add(info);
			}
			state = states.get(url);
		}
		// The state was read under lock but the task is queued outside it, so two callers may both
		// queue a task; executeDownload lets only one of them run. If a transfer is already
		// running, the request has only joined the list, and the running dispatcher will notify
		// it.
		if (async)
		{
			if (state == null)
			{
				addDownloadTask(url, info.getTempPath(), info.getFileSize());
			}
		} else
		{
			if (state == null)
			{
				// Synchronous mode runs the transfer on the calling thread.
				DownloadTask task = new DownloadTask(url, info.getTempPath(), info.getFileSize(), new DownloadListenerDispatcher(url, info.getTempPath()));
				task.run();
			} else
			{
				// Another thread is already downloading this url; block until it finishes
				wait(state);
			}
		}
	}

	/**
	 * Blocking download with no listener. The file arrives at the temp path and is moved to
	 * filePath on success, so the result reports whether filePath exists afterwards.
	 */
	public boolean download(String url, String filePath)
	{
		FileUtil.prepareFile(filePath);
		HttpDownloadInfo info = new HttpDownloadInfo(url, filePath, null);
		download(false, info);
		File file = new File(filePath);
		return file.exists();
	}

	/**
	 * Returns the live list rather than a copy; the dispatcher iterates it outside lock.
	 */
	List<HttpDownloadInfo> getDownloadInfoList(String url)
	{
		synchronized (lock)
		{
			return infoMap.get(url);
		}
	}

	DownloadState getState(String url)
	{
		synchronized (lock)
		{
			return states.get(url);
		}
	}

	public void removeListener(HttpDownloadInfo info)
	{
		synchronized (lock)
		{
			String url = info.getUrl();
			List<HttpDownloadInfo> infoList = infoMap.get(url);
			// The request is swapped for a copy with no listener, keeping its URL and save path.
			// The file is still saved there, and the list stays non-empty, so the transfer is not
			// canceled.
			if (infoList != null && infoList.contains(info))
			{
				infoList.remove(info);
				List<HttpDownloadInfo> newInfoList = infoList;
				newInfoList.add(new HttpDownloadInfo(info.getUrl(), info.getSavePath(), null));
			}
		}
	}

	public boolean requested(HttpDownloadInfo info)
	{
		synchronized (lock)
		{
			List<HttpDownloadInfo> infoList = infoMap.get(info.getUrl());
			return infoList != null ? infoList.contains(info) : false;
		}
	}

	public boolean requested(String url)
	{
		synchronized (lock)
		{
			// True while requests are registered or a transfer is running.
			return infoMap.containsKey(url) || states.containsKey(url);
		}
	}

	public long retriveProgress(String url)
	{
		synchronized (lock)
		{
			// lock is reentrant, so the nested lock in getState is fine. The result is 0 when no
			// transfer is running, and otherwise the last throttled progress the dispatcher
			// recorded.
			DownloadState state = getState(url);
			return state != null ? state.progress : 0L;
		}
	}
}
