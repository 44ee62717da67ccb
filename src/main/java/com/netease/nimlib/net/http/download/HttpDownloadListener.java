/*
 * Per-request download events, each carrying its HttpDownloadInfo; the dispatcher posts all but
 * onCancel to its handler and skips canceled requests.
 */
package com.netease.nimlib.net.http.download;

public interface HttpDownloadListener
{
	public void onOK(HttpDownloadInfo info);
	public void onFail(HttpDownloadInfo info, String message, int code);
	public void onProgress(HttpDownloadInfo info, long progress);
	public void onGetLength(HttpDownloadInfo info, long fileLength);
	public void onStart(HttpDownloadInfo info);
	public void onCancel(HttpDownloadInfo info);
}
