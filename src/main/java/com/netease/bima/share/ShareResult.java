package com.netease.bima.share;

import android.app.Activity;

import java.io.Serializable;

/**
 * Serializable so it can travel back as the "result" intent extra.
 */
public class ShareResult implements Serializable {

    private int code;

    private String message;

    /**
     * 0 means no state; only setState changes it, so the constructors leave hasState false.
     */
    private int state;

    private String data;

    public ShareResult(int code) {
        this.code = code;
    }

    public ShareResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ShareResult(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Codes are the activity result codes the share handlers post: 0 (RESULT_CANCELED) for a
     * cancelled share, -1 (RESULT_OK) for a share done, which the copy link, refresh and report
     * actions also give, with a state set.
     */
    public boolean isCancelled() {
        return (code == Activity.RESULT_CANCELED);
    }

    public boolean isSuccess() {
        return (code == Activity.RESULT_OK);
    }

    public static ShareResult createFailure() {
        return new ShareResult(Activity.RESULT_FIRST_USER, "分享失败");
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean hasState() {
        return this.state != 0;
    }

    public String getData() {
        return data;
    }
}
