/*
 * Input filter that limits decimal text once a '.' or ',' is present in the current text.
 */
package com.netease.nnfeedsui.module.invest.dialog;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

// Rejects a second decimal separator and digits beyond maxDecimals after the separator.
public final class DecimalInputFilter implements InputFilter {
    private int maxDecimals;

    public DecimalInputFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Finds the first '.' or ',' in the existing text; dotIndex stays -1 when there is none.
        int length = dest.length();
        int dotIndex = -1;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            } else if (dest.charAt(i) == '.' || dest.charAt(i) == ',') {
                dotIndex = i;
                break;
            } else {
                i++;
            }
        }
        // With no separator yet, every edit is kept as typed.
        if (dotIndex < 0) {
            return null;
        }
        // An empty source (a deletion) is returned as empty, which keeps the deletion; a typed ","
        // is dropped.
        if (Intrinsics.areEqual((Object) source, (Object) "") || Intrinsics.areEqual((Object) source, (Object) ",")) {
            return "";
        }
        // Edits ending at or before the separator pass. Otherwise length minus dotIndex counts the
        // separator plus the digits after it. With maxDecimals 2, "3.1" gives 2 and accepts a
        // digit, while "3.12" gives 3 and is rejected.
        if (dend <= dotIndex || dest.length() - dotIndex <= this.maxDecimals) {
            return null;
        }
        return "";
    }
}
