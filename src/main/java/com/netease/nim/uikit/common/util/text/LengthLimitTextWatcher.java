/*
 * Trims an input to maxLength after each edit by deleting everything past it; with a limit of 5,
 * typing "hello!" leaves "hello".
 */
package com.netease.nim.uikit.common.util.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text of an input back to its maximum length, keeping the first characters.
 */
public class LengthLimitTextWatcher implements TextWatcher {

    private final int maxLength;

    private final EditText editText;

    public LengthLimitTextWatcher(int maxLength, EditText editText) {
        this.maxLength = maxLength;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A maxLength of zero or less turns the limit off.
        if (editable != null && maxLength > 0 && editable.length() > maxLength) {
            // Deleting here fires afterTextChanged again, and that pass finds the length equal to
            // maxLength and does nothing.
            editable.delete(maxLength, editable.length());
            // The cursor goes to the new end because its old place may lie past the cut.
            editText.setSelection(editable.length());
        }
    }
}
