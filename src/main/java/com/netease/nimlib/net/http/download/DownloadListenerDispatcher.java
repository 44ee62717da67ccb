/*
 * Fans out the events of one URL's download to every HttpDownloadInfo registered for that URL with
 * HttpDownloadManager. Each event fetches the manager's current list and posts a loop over it to a
 * shared handler. The loop skips canceled requests and null listeners, and anything a listener
 * throws is logged rather than propagated. On success, the temp file is placed at every save path
 * before onOK is posted. Progress events are throttled per dispatcher.
 */
package com.netease.nimlib.net.http.download;

import android.os.Handler;

import com.netease.nimlib.NimContext;
import com.netease.nimlib.concurrent.thread.HandlerProvider;
import com.netease.nimlib.log.Logger;
import com.netease.nimlib.net.http.util.FileUtil;
import com.netease.nimlib.util.TimeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class DownloadListenerDispatcher implements DownloadCallback
{
	private String url;
	private String tempPath;
	private long lastProgressTime = 0L;

	DownloadListenerDispatcher(String url, String tempPath)
	{
		this.url = url;
		this.tempPath = tempPath;
	}

	/**
	 * One handler is shared by every dispatcher and fetched once when the class loads.
	 */
	private static final Handler handler = HandlerProvider.getHandler(NimContext.getContext());

	private void postToHandler(final Runnable task)
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				// The try wraps the whole task, so an exception from one listener ends that loop.
				// Later listeners in the same list miss the event.
				try
				{
					task.run();
				} catch (Throwable e)
				{
					Logger.error("RES", "download listener exception: " + e.getMessage());
				}
			}
		});
	}

	// Copies the downloaded temp file to every distinct save path, moving it to the last one
	private synchronized void cleanupTempFiles(String url, List<HttpDownloadInfo> infos)
	{
		int index = 0;
		// The set drops duplicate save paths. For paths A, A and B, it holds {A, B}: the first
		// path iterated gets a copy and the second gets the move. HashSet order is unspecified, so
		// either path may be the one moved.
		Set<String> savePaths = new HashSet<>();
		for (int i = 0; i < infos.size(); i++)
		{
			savePaths.add(infos.get(i).getSavePath());
		}
		for (String savePath : savePaths)
		{
			index++;
			if (index == savePaths.size())
			{
				FileUtil.moveFile(tempPath, savePath);
			} else
			{
				FileUtil.copyFile(tempPath, savePath);
			}
		}
	}

	private void notifyFail(String url, final String message, final int code)
	{
		// This is the manager's live list, not a copy, so the posted loop sees requests added or
		// removed before it runs. A null list means the manager has already dropped the URL, and
		// nothing is posted.
		final List<HttpDownloadInfo> list = getListeners(url);
		if (list != null)
		{
			postToHandler(new Runnable()
			{
				@Override
				public void run()
				{
					for (HttpDownloadInfo info : list)
					{
						if (!info.canceled() && info.getListener() != null)
						{
							info.getListener().onFail(info, message, code);
						}
					}
				}
			});
		}
	}

	private void notifyStart(String url)
	{
		final List<HttpDownloadInfo> list = getListeners(url);
		if (list != null)
		{
			postToHandler(new Runnable()
			{
				@Override
				public void run()
				{
					for (HttpDownloadInfo info : list)
					{
						if (!info.canceled() && info.getListener() != null)
						{
							info.getListener().onStart(info);
						}
					}
				}
			});
		}
	}

	private void notifyGetLength(String url, final long fileLength)
	{
		final List<HttpDownloadInfo> list = getListeners(url);
		if (list != null)
		{
			postToHandler(new Runnable()
			{
				@Override
				public void run()
				{
					for (HttpDownloadInfo info : list)
					{
						if (!info.canceled() && info.getListener() != null)
						{
							info.getListener().onGetLength(info, fileLength);
						}
					}
				}
			});
		}
	}

	private void notifyOk(final String url)
	{
		final List<HttpDownloadInfo> list = getListeners(url);
		if (list != null)
		{
			// Files are placed synchronously on the download thread before onOK is posted.
			// Listeners therefore find the file at its save path.
			cleanupTempFiles(url, list);
			postToHandler(new Runnable()
			{
				@Override
				public void run()
				{
					for (HttpDownloadInfo info : list)
					{
						if (!info.canceled() && info.getListener() != null)
						{
							info.getListener().onOK(info);
						}
					}
				}
			});
		}
	}

	private void notifyProgress(final String url, final long progress)
	{
		long now = TimeUtil.now();
		// Throttle progress notifications to at most one per 200 ms
		if (now - lastProgressTime >= 200)
		{
			final List<HttpDownloadInfo> list = getListeners(url);
			if (list != null)
			{
				// The timer advances only when there was a list to notify.
				lastProgressTime = now;
				postToHandler(new Runnable()
				{
					@Override
					public void run()
					{
						for (HttpDownloadInfo info : list)
						{
							if (!info.canceled() && info.getListener() != null)
							{
								info.getListener().onProgress(info, progress);
							}
						}
						// Progress is also recorded on the manager's DownloadState, after the
						// listeners run on the handler thread. This is the value retriveProgress
						// returns.
						DownloadState state = HttpDownloadManager.getInstance().getState(url);
						if (state != null)
						{
							state.updateProgress(progress);
						}
					}
				});
			}
		}
	}

	private List<HttpDownloadInfo> getListeners(String url)
	{
		HttpDownloadManager manager = HttpDownloadManager.getInstance();
		return manager.getDownloadInfoList(url);
	}

	@Override
	public void onStart2(String url)
	{
		notifyStart(url);
	}

	@Override
	public void onProgress2(String url, long loaded)
	{
		notifyProgress(url, loaded);
	}

	@Override
	public void onFail2(String url, String msg, int statusCode)
	{
		notifyFail(url, msg, statusCode);
	}

	@Override
	public void onOk(String url)
	{
		notifyOk(url);
	}

	@Override
	public void onGetLength2(String url, long fileLength)
	{
		notifyGetLength(url, fileLength);
	}
}
