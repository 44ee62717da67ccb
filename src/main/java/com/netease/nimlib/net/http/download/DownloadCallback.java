/*
 * Receives the lifecycle events of one URL's download, each tagged with that URL.
 */
package com.netease.nimlib.net.http.download;

public interface DownloadCallback
{
	public void onStart2(String url);

	public void onProgress2(String url, long loaded);

	public void onFail2(String url, String msg, int statusCode);

	public void onOk(String url);
	
	public void onGetLength2(String url, long fileLength);
}
