/*
 * Describes one caller's request for a URL: where the file should end up, which listener to tell,
 * and whether the request was canceled. The manager downloads into the temp path, and the
 * dispatcher later copies or moves that file to the save path.
 */
package com.netease.nimlib.net.http.download;

import com.netease.nimlib.util.HashUtil;

public class HttpDownloadInfo
{
	private String url;
	private String savePath;
	private String tempPath;
	private HttpDownloadListener listener;
	private boolean canceled = false;
	private long fileSize;

	public HttpDownloadInfo(String url, String savePath, HttpDownloadListener listener)
	{
		this(url, savePath, listener, 0);
	}

	/**
	 * imageLength is stored as the expected file size; the three-argument constructor passes 0.
	 */
	public HttpDownloadInfo(String url, String savePath, HttpDownloadListener listener, long imageLength)
	{
		this.url = url;
		this.savePath = savePath;
		this.listener = listener;
		this.fileSize = imageLength;
		// The suffix carries the URL's hash, so downloads of different URLs to the same save path
		// use different temp files.
		this.tempPath = savePath + "@url#" + HashUtil.getHash(url);
	}

	/**
	 * onCancel is called at once on the caller's thread, not through the dispatcher's handler.
	 */
	public void cancel()
	{
		canceled = true;
		if (listener != null)
		{
			listener.onCancel(this);
		}
	}

	public boolean canceled()
	{
		return canceled;
	}

	public String getUrl()
	{
		return url;
	}

	public String getTempPath()
	{
		return tempPath;
	}

	public String getSavePath()
	{
		return savePath;
	}

	public HttpDownloadListener getListener()
	{
		return listener;
	}

	public long getFileSize()
	{
		return fileSize;
	}
}
