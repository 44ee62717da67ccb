/*
 * Holds the outcome of one SDK request as a value, a failure code or an error.
 */
package com.netease.bima.core.login;

public class Response2<SPEC> {

    private final SPEC value;

    private final Integer code;

    private final Throwable error;

    public Response2(final SPEC value, final Integer code, final Throwable error) {
        this.value = value;
        this.code = code;
        this.error = error;
    }

    public SPEC getValue() {
        return value;
    }

    public int getCode() {
        // Reports 200 when no code was set, so successes and exceptions both read as 200;
        // hasStatusCode tells them apart.
        return code != null ? code : 200;
    }

    public boolean isSuccess() {
        // A success may still carry a null value.
        return this.error == null && this.code == null;
    }

    public boolean hasStatusCode() {
        return this.code != null;
    }
}
