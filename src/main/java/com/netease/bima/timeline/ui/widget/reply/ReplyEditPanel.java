/*
 * Runs a one-line reply editor with a send button and an icon that switches between the soft
 * keyboard and an emoji panel, on top of the shared reply panel controller. bindPanel finds the
 * editor, send button and icon under panelLayout and wires their listeners. attachKeyboard then
 * registers an emoji keyboard that writes into the same editor, so editText3 has to be bound
 * first. A text watcher keeps the send button's enabled state in step with the editor. Sending
 * copies the editor text into the current hint and hands the hint to the listener, which decides
 * whether the editor is cleared.
 */
package com.netease.bima.timeline.ui.widget.reply;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.netease.bima.keyboard.EmojiKeyboard;
import com.netease.bima.keyboard.KeyboardManager;
import com.netease.bima.keyboard.YXEditText;
import com.netease.bima.keyboard.widget.ReplyHint;
import com.netease.bima.keyboard.widget.ReplyPanelController;
import com.netease.bima.keyboard.widget.YXReplyPanelLayout;
import com.netease.bima.timeline.R;

import im.yixin.emoji.YXEmojiWidgetImpl;

public class ReplyEditPanel extends ReplyPanelController {
    private YXEditText editText3;
    private View sendButton;
    private View iconView;

    public ReplyEditPanel(YXReplyPanelLayout panelLayout, ReplyPanelListener replyPanelListener) {
        super(panelLayout, replyPanelListener);
        // The panel is set up, starting closed, and uses an overlay from construction.
        initPanel();
        setUseOverlay(true);
    }

    /**
     * The emoji keyboard is built with the layout's bottom area and editText3, so it relies on
     * bindPanel having set the editor.
     */
    @Override
    protected void attachKeyboard(KeyboardManager keyboardController) {
        // Emoji
        keyboardController.register(new EmojiKeyboard(panelLayout.getBottomLayout(), editText3, new YXEmojiWidgetImpl()));
    }

    @Override
    protected void bindPanel(YXReplyPanelLayout layout) {
        editText3 = (YXEditText) panelLayout.findViewById(R.id.widget_reply_panel_editor);
        sendButton = panelLayout.findViewById(R.id.widget_reply_send);
        editText3.addTextChangedListener(new ReplyTextWatcher());
        // Send closes every keyboard first, then does nothing without a current hint; otherwise
        // the editor text is copied into the hint and only a non-empty hint is sent, so an empty
        // editor never reaches the listener.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardController.closeAll();
                if (currentHint != null) {
                    setupKeyboard();
                    if (hasDraft()) {
                        sendReply(currentHint);
                    }
                }
            }
        });

        iconView = panelLayout.findViewById(R.id.widget_reply_panel_icon);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the current keyboard id is 1 the soft keyboard is shown; any other id shows
                // the panel instead.
                if (keyboardController.getCurrentId() == 1) {
                    showKeyboard();
                } else {
                    showPanel();
                }
            }
        });
    }

    @Override
    protected YXEditText getEditText() {
        return editText3;
    }

    @Override
    protected void onKeyboardChanged(int n) {
        if (iconView != null) {
            // The icon is selected for every id except 1, matching the branch in its click
            // handler; the null check covers calls made before bindPanel has found the icon.
            iconView.setSelected(n != 1);
        }
    }

    /**
     * The listener's onHintChanging result decides whether the editor is cleared; with no listener
     * the text stays.
     */
    private void sendReply(ReplyHint hint) {
        if (listener != null) {
            if (listener.onHintChanging(hint)) {
                clearText();
            }
        }
    }

    /**
     * Copies the editor's current text into currentHint; callers must have checked currentHint for
     * null.
     */
    protected void setupKeyboard() {
        currentHint.setText(editText3.getText().toString());
    }

    private boolean hasDraft() {
        // Reads the hint rather than the editor, so it sees the copy setupKeyboard made just
        // before.
        return !TextUtils.isEmpty(currentHint.getText());
    }

    @Override
    protected void hideAll() {
        super.hideAll();
        // Hides the panel after the base hide so both close together.
        hidePanel();
    }

    public void refreshSendButton() {
        updateSendButton(editText3);
    }

    protected void updateSendButton(EditText editText) {
        // Enabled only when the given editor holds at least one character; sendButton is set in
        // bindPanel, so this needs binding to have run.
        sendButton.setEnabled(!TextUtils.isEmpty(editText.getText()));
    }

    /**
     * Refreshes the send button after each edit, so its state tracks typing, pasting and clearing
     * alike.
     */
    private class ReplyTextWatcher implements TextWatcher {
        int start, count;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.start = start;
            this.count = count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshSendButton();
        }
    }
}
