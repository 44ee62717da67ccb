/*
 * Checked failure for one API call, carrying only a reason that says which stage failed: network
 * for the call itself, http for a non-200 status, json for parsing, and unspecific otherwise. The
 * factory methods pick the reason; the throwable or status they receive is not stored, so
 * getReason and toString are all a caller can read.
 */
package com.netease.bima.core.base;

public class ApiException extends Exception {
    public enum ErrorReason {
        unspecific, network, http, json
    }

    public ApiException() {
        this(ErrorReason.unspecific);
    }

    public ApiException(ErrorReason reason) {
        this.reason = reason;
    }

    private final ErrorReason reason;

    public final ErrorReason getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return "reason=" + reason;
    }

    public static ApiException ofUnspecific() {
        return new ApiException(ErrorReason.unspecific);
    }

    public static ApiException ofUnspecificCause(Throwable ex) {
        return new ApiException(ErrorReason.unspecific);
    }

    public static ApiException ofNetwork(Throwable ex) {
        return new ApiException(ErrorReason.network);
    }

    public static ApiException ofHttp(int status) {
        return new ApiException(ErrorReason.http);
    }

    public static ApiException ofJsonCause(Throwable ex) {
        return new ApiException(ErrorReason.json);
    }

    public static ApiException ofJson() {
        return new ApiException(ErrorReason.json);
    }
}
