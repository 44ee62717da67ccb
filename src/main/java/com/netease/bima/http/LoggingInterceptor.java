/*
 * Logs each HTTP call as an OkHttp interceptor: the request URL before proceeding, then the URL,
 * status, message and elapsed time once the response returns.
 */
package com.netease.bima.http;

import android.support.annotation.NonNull;

import im.yixin.util.log.LogUtil;

import java.io.IOException;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {

  protected String getLogTag() {
    return "http";
  }

  @Override
  public Response intercept(@NonNull Chain chain) throws IOException {
    Request request = chain.request();
    logRequest(getLogTag(), request, chain.connection());
    Response response = chain.proceed(request);
    logResponse(getLogTag(), response);

    return response;
  }

  private static void logRequest(String logKey, Request request, Connection connection) {
    if (null != request) {
      LogUtil.d(logKey, "Request: " + request.url());
    }
  }

  private static void logResponse(String logKey, Response response) {
    if (null != response) {
      // Round-trip time from OkHttp's send and receive timestamps; for example, sent at 1000 and
      // received at 1250 gives 250ms.
      long elapsedInMs = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
      String logMessage = "Response: " + response.request().url() + " " + response.code() + "/" +
          response.message() + " " + elapsedInMs + "ms";
      // Any status other than 200, including other 2xx codes, is logged at info level; 200 is
      // logged at debug.
      if (response.code() != 200) {
        LogUtil.i(logKey, logMessage);
      } else {
        LogUtil.d(logKey, logMessage);
      }
    }
  }

}
