/*
 * Describes the outcome of a server call as a numeric code and a message, and can also carry the
 * ApiException that caused it. The code checks compare against values read once from ResponseCode.
 * isNetworkError looks only at the stored exception's reason.
 */
package com.netease.bima.core.base;

import com.google.gson.JsonObject;

public final class ApiStatus {

    /**
     * These are read once at class load, so each check compares plain ints.
     */
    private static final int OK_CODE = ResponseCode.OK.getCode();
    private static final int INVALID_TOKEN_CODE = ResponseCode.INVALID_TOKEN.getCode();
    private static final int FORBIDDEN_CODE = ResponseCode.FORBIDDEN.getCode();

    public static final ApiStatus SUCCESS = new ApiStatus(OK_CODE, "");
    public static final ApiStatus UNKNOWN_ERROR = new ApiStatus(-1, "");
    public static final ApiStatus CANCELLED = new ApiStatus(1, "");

    private final ApiException cause;
    private final int code;
    private final String message;

    /**
     * A status built from an exception gets code -1, the same as UNKNOWN_ERROR. So isSuccess is
     * false, and only isNetworkError tells the two apart.
     */
    public ApiStatus(ApiException exception) {
        cause = exception;
        code = -1;
        message = "";
    }

    public ApiStatus(int code, String message) {
        cause = null;
        this.code = code;
        this.message = message;
    }

    /**
     * Reads the code and errmsg members; with Gson a missing member yields null here and the call
     * throws.
     */
    public ApiStatus(JsonObject object) {
        cause = null;
        code = object.get("code").getAsInt();
        message = object.get("errmsg").getAsString();
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    public final boolean isSuccess() {
        return code == OK_CODE;
    }

    public final boolean isNetworkError() {
        return cause != null && cause.getReason() == ApiException.ErrorReason.network;
    }

    public final boolean isInvalidToken() {
        return code == INVALID_TOKEN_CODE;
    }

    public final boolean isForbidden() {
        return code == FORBIDDEN_CODE;
    }

    /**
     * Prints the exception when there is one, otherwise code/message; for example, (5, "busy")
     * prints 5/busy.
     */
    @Override
    public String toString() {
        return cause != null ? cause.toString() : code + "/" + message;
    }
}
