/*
 * Builds one centered numeric EditText as its only child and watches its text. A length filter
 * caps the field at CODE_LENGTH characters. After every change the listener learns whether exactly
 * that many characters are present, and an emptied field is reported separately. The listener is
 * read on each change, so one set later sees only later edits.
 */
package com.netease.bima.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The field of an SMS verification code (its first child): it tells its listener whether the whole
 * code is typed (sending may start) and when it is cleared.
 */
public class MaterialVerifyCodeView extends LinearLayout {

    /**
     * Digits of a code.
     */
    public static final int CODE_LENGTH = 6;

    public interface WatcherListener {
        void onSendEnabledChanged(boolean enabled);

        void onInputCleared();
    }

    private final EditText input;
    private WatcherListener listener;

    public MaterialVerifyCodeView(Context context) {
        this(context, null);
    }

    public MaterialVerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Input beyond six characters is cut off, so the length never exceeds CODE_LENGTH and the
        // equality test in the watcher means the code is complete.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(0.5f);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                // This is sent on every edit, not only when the answer flips. Typing the third and
                // the fourth digit each send false.
                listener.onSendEnabledChanged(s.length() == CODE_LENGTH);
                // An emptied field first reports false above, then onInputCleared.
                if (s.length() == 0) {
                    listener.onInputCleared();
                }
            }
        });
    }

    public void setWatcherLister(WatcherListener listener) {
        this.listener = listener;
    }

    /**
     * The returned text may be shorter than CODE_LENGTH, because the field itself never enforces a
     * minimum.
     */
    public String getTextToString() {
        return input.getText().toString();
    }
}
