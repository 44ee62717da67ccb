/*
 * Caps edited text at maxBytes, counting a char in the isWideChar range as two bytes and any other
 * char as one. It also drops an input that is exactly one space or one newline.
 */
package com.netease.bima.ui.helper;

import android.text.InputFilter;
import android.text.Spanned;

public class ByteLimitFilter implements InputFilter {

    private int maxBytes;

    public ByteLimitFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        if (source.toString().equals(" ") || source.toString().contentEquals("\n")) {
            return "";
        }

        // Bytes left after removing the span being replaced. Example: with maxBytes 10, dest
        // "abcd" and no selection, 4 bytes are used and 6 remain, so pasting 7 bytes returns ""
        // and drops the whole paste instead of trimming it.
        int previousDataLen = getByteLength(dest.toString())
                - getByteLength(dest.subSequence(dstart, dend).toString());
        int remaining = maxBytes - previousDataLen;
        int incomingDataLen = getByteLength(source.toString());

        if (remaining < incomingDataLen) {
            return "";
        }
        // Returning null keeps the source as typed.
        return null;

    }

    public static int getByteLength(String source) {
        int nlen = 0;
        for (char c : source.toCharArray()) {
            nlen += isWideChar(c) ? 2 : 1;
        }
        return nlen;
    }

    private static boolean isWideChar(char c) {
        return 0x4e00 <= c && c <= 0x29FA5;
    }
}
