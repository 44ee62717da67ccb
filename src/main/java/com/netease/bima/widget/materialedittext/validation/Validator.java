/*
 * Base type for a text check that answers pass or fail and carries a message describing the
 * failure.
 */
package com.netease.bima.widget.materialedittext.validation;

import android.support.annotation.NonNull;

/**
 * 校验器
 */

public abstract class Validator {

    /**
     * Never assigned in this class; subclasses store the text that getMessage then returns
     * unchanged.
     */
    protected String message;

    /**
     * 校验
     */
    public abstract boolean validate(@NonNull CharSequence text, boolean isEmpty);

    @NonNull
    public String getMessage() {
        return message;
    }
}
