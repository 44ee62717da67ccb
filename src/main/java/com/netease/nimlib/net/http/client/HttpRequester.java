/*
 * Runs HTTP GET or POST requests on a background executor and returns each result on the main
 * thread through a callback. getInstance hands out one shared requester, and init must run once
 * with a Context before any request. get appends the query parameters to the URL and passes the
 * call to execute, which wraps it in a RequestTask. The task blocks on the executor thread for the
 * request, then posts the callback to a handler bound to the main looper.
 */
package com.netease.nimlib.net.http.client;

import android.content.Context;
import android.os.Handler;

import com.netease.nimlib.concurrent.thread.TaskExecutor;
import com.netease.nimlib.net.http.util.HttpUrlUtil;

import java.util.Map;

public class HttpRequester
{
	private static HttpRequester instance;
	private TaskExecutor executor;
	private Handler handler;
	private boolean initialized = false;

	public static interface ResultCallback
	{
		public void onResult(String content, int responseCode, Throwable exception);
	}
	
	private HttpRequester()
	{
	}
	
	public static synchronized HttpRequester getInstance()
	{
		if (instance == null)
		{
			instance = new HttpRequester();
		}
		return instance;
	}
	
	public void init(Context context)
	{
		if (!initialized)
		{
			// Only the first init call creates the executor and handler. Later calls, even with
			// another Context, change nothing.
			this.executor = new TaskExecutor("NIM_SDK_HTTP", new TaskExecutor.Config(1, 2, 30000, true));
			this.handler = new Handler(context.getMainLooper());
			initialized = true;
		}
	}
	
	public void get(String url, Map<String, String> params, ResultCallback callback)
	{
		execute(HttpUrlUtil.appendParams(url, params), null, null, false, callback);
	}
	
	public void execute(String url, Map<String, String> headers, String params, boolean isPost, ResultCallback callback)
	{
		// Requests made before init are dropped, and their callback is never called.
		if (initialized)
		{
			RequestTask task = new RequestTask(url, headers, params, callback, isPost);
			executor.execute(task);
		}
	}
	
	public class RequestTask implements Runnable
	{
		private String url;
		private Map<String, String> headers;
		private String params;
		private ResultCallback callback;
		private boolean isPost;

		public RequestTask(String url, Map<String, String> headers, String params, ResultCallback callback, boolean isPost)
		{
			this.url = url;
			this.headers = headers;
			this.params = params;
			this.callback = callback;
			this.isPost = isPost;
		}

		@Override
		public void run()
		{
			final HttpClient.Result result;
			// The request blocks this executor thread. Only the callback below moves to the main
			// thread.
			result = isPost ? HttpClient.post(url, headers, params) : HttpClient.get(url, headers);
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// A null callback still lets the request run; its result is simply discarded.
					if (callback != null)
					{
						callback.onResult((String) result.content, result.code, result.exception);
					}
				}
			});
		}
	}
}
