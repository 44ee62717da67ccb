/*
 * Null-safe emptiness check for any CharSequence; whitespace-only text does not count as empty.
 */
package com.netease.base.common.util;

import android.annotation.SuppressLint;

/**
 * 字符串操作
 */
@SuppressLint("DefaultLocale")
public class StringUtil2 {
    public static boolean isEmpty(final CharSequence text) {
        return text == null || text.length() == 0;
    }
}
