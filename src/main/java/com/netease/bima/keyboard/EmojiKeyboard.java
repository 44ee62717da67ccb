/*
 * Shows an emoji panel from a ReplyPanelFactory inside a ViewKeyboard container as the keyboard
 * with id 1, and writes each pick into the EditText. On show it focuses the edit text and opens
 * the panel with an EditTextInserter. The inserter turns each picked string into either a delete
 * key event or a replacement of the current selection.
 */
package com.netease.bima.keyboard;

import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.bima.keyboard.widget.ReplyPanelFactory;

/**
 * Emoji keyboard.
 */
public class EmojiKeyboard extends ViewKeyboard {

    private EditText editText;

    private ReplyPanelFactory emojiPanel;

    private ReplyPanelFactory.ResultCallback selectListener;

    public EmojiKeyboard(ViewGroup container, EditText editText, ReplyPanelFactory emojiPanel) {
        super(container);
        this.editText = editText;
        this.emojiPanel = emojiPanel;
        this.selectListener = new EditTextInserter(editText);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return emojiPanel.inflate(inflater, parent);
    }

    @Override
    public int getKeyboardId() {
        return 1;
    }

    @Override
    public void onShow() {
        // super.onShow schedules the container and panel to become visible after the base delay.
        // Focus is requested so the picks land at a cursor in this field.
        super.onShow();

        // 保证编辑框有光标
        editText.requestFocus();

        // 切换表情
        emojiPanel.open(selectListener);
    }

    /**
     * 输入法表情选择监听.
     * 
     * <ul>
     * <li>如果选中删除按钮，则向EditText发送删除键事件</li>
     * <li>否则用选中文字替换EditText当前选区</li>
     * </ul>
     */
    private class EditTextInserter implements ReplyPanelFactory.ResultCallback {

        private EditText editText;

        private EditTextInserter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onResult(String text) {
            // The "/DEL" marker becomes a single key-down DEL event, which deletes the same way
            // the backspace key does.
            if (text.equals("/DEL")) {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                Editable editable = editText.getText();
                int start = editText.getSelectionStart();
                int end = editText.getSelectionEnd();
                // getSelectionStart and getSelectionEnd return -1 when the field has no selection.
                // Both are clamped to 0, so the text is then inserted at the very start.
                if (start < 0) {
                    start = 0;
                }
                if (end < 0) {
                    end = 0;
                }
                // A selection made backwards gives start greater than end. The bounds are swapped
                // so replace gets an ordered range; for example, start 5 and end 2 replaces the
                // characters from 2 to 5.
                if (end >= start) {
                    editable.replace(start, end, text);
                } else {
                    editable.replace(end, start, text);
                }
            }
        }
    }
}
