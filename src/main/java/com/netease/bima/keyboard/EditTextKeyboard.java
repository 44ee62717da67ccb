/*
 * Adapts an EditText to the keyboard contract so the system input method acts as the keyboard with
 * id 0. Showing and hiding go through KeyboardUtil on the edit text, and both taps and long
 * presses on the field are routed to the subclass hook onEditTextClick.
 */
package com.netease.bima.keyboard;

import android.view.View;
import android.widget.EditText;

import im.yixin.util.KeyboardUtil;

/**
 * Keyboard which is depending on EditText.
 */
public abstract class EditTextKeyboard extends KeyboardBase {

    private EditText editText;

    public EditTextKeyboard(EditText editText) {
        this.editText = editText;

        this.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditTextClick();
            }
        });

        this.editText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onEditTextClick();
                // Returning false leaves the long press unconsumed, so the default text-selection
                // handling still runs after the hook.
                return false;
            }
        });
        this.editText.setLongClickable(true);
    }

    /**
     * EditText被点击回调.
     */
    protected abstract void onEditTextClick();

    /**
     * No view has to be built for the input method, so open() only sets the opened flag.
     */
    @Override
    protected void onOpen() {

    }

    @Override
    public void onShow() {
        KeyboardUtil.showKeyboard(editText);
    }

    @Override
    public void onHide() {
        KeyboardUtil.hideKeyboard(editText);
    }

    @Override
    public int getKeyboardId() {
        return 0;
    }

}
