/*
 * Applies the same byte budget as ByteLimitFilter, reusing its getByteLength. It rejects only an
 * input that is exactly a newline, so single spaces are allowed.
 */
package com.netease.bima.ui.helper;

import android.text.InputFilter;
import android.text.Spanned;

public class NewlineBlockingByteLimitFilter implements InputFilter {

    private int maxBytes;

    public NewlineBlockingByteLimitFilter(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if (source.toString().contentEquals("\n") ) {
            return "";
        }

        int previousDataLen = ByteLimitFilter.getByteLength(dest.toString())
                - ByteLimitFilter.getByteLength(dest.subSequence(dstart, dend).toString());
        int remaining = maxBytes - previousDataLen;
        int incomingDataLen = ByteLimitFilter.getByteLength(source.toString());

        // Over budget, returning "" rejects the whole input; returning null keeps it as typed.
        if (remaining < incomingDataLen) {
            return "";
        }
        return null;
    }
}
