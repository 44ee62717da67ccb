/*
 * Turns any failure from the network layer into an ApiException that carries a numeric code and a
 * message for the user. The factory's wrap picks the code by failure type: HTTP errors get -1,
 * JSON parse failures -3, other I/O failures -2, existing ApiExceptions keep their code, and
 * anything else gets -1. Because isDebug returns false, the fixed user-facing texts are used
 * instead of the raw exception text.
 */
package com.netease.nnfeedsui.data;

import android.util.MalformedJsonException;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import retrofit2.HttpException;

public final class ApiException extends RuntimeException{
    public static final ApiExceptionFactory factory = new ApiExceptionFactory();
    /**
     * Nullable. The Integer constructor stores whatever the caller passes, including null.
     */
    private Integer code;
    private String message;

    public static final class ApiExceptionFactory {
        private ApiExceptionFactory() {
        }

        public final ApiException wrap(Throwable th) {
            // The JSON checks must come before the IOException check, because both
            // MalformedJsonException types are IOException subclasses and would otherwise be
            // reported as -2. An ApiException with code 2005, 10008 or 3003 is replaced by a new
            // one with the same code and a generic retry message. Any other ApiException is
            // returned as the same object. For example, code 3003 gives a new exception, while
            // code 404, or a null code checked as -1000, is passed through unchanged.
            return th instanceof HttpException ? wrapHttp((HttpException) th) : th instanceof retrofit2.adapter.rxjava2.HttpException ? wrapHttp((HttpException) th) : ((th instanceof MalformedJsonException) || (th instanceof JsonSyntaxException) || (th instanceof com.google.gson.stream.MalformedJsonException)) ? isDebug() ? new ApiException(-3, th.toString()) : new ApiException(-3, "服务器开了小差，请稍后再试") : th instanceof IOException ? isDebug() ? new ApiException(-2, th.getMessage()) : new ApiException(-2, "网络连接失败，请检查网络后重试") : th instanceof ApiException ? isAuthError(((ApiException) th).getCode() != null ? ((ApiException) th).getCode().intValue() : -1000) ? new ApiException(((ApiException) th).getCode(), "网络异常,请重试") : (ApiException) th : isDebug() ? (th instanceof ApiException ? (ApiException) th : new ApiException(th)) : new ApiException(-1, "服务器开了小差，请稍后再试");
        }

        private final ApiException wrapHttp(HttpException exception) {
            return isDebug() ? new ApiException(Integer.valueOf(exception.code()), exception.toString()) : new ApiException(-1, "服务器开了小差，请稍后再试");
        }

        private final boolean isDebug() {
            return false;
        }

        public final boolean isAuthError(int code) {
            return code == 2005 || code == 10008 || code == 3003;
        }
    }

    public ApiException(Integer code, String message) {
        this.code = 0;
        this.code = code;
        this.message = message;
    }

    /**
     * Only the code is set here, so getMessage falls back to Throwable's message, which for a
     * cause-only constructor is the cause's toString.
     */
    public ApiException(Throwable throwable) {
        super(throwable);
        this.code = 0;
    }

    public final Integer getCode() {
        return this.code;
    }

    @Override
    public String getMessage() {
        String message = this.message;
        return message != null ? message : super.getMessage();
    }

    public static final ApiException from(Throwable th) {
        return factory.wrap(th);
    }
}
