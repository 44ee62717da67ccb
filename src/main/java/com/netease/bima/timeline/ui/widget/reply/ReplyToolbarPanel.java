/*
 * Runs a reply toolbar with an editor and four icons on top of the shared reply panel controller.
 * The emoji and keyboard icons switch the input area between the emoji panel and the soft keyboard
 * and keep their selected states opposite. The at and image icons forward taps to an optional
 * ToolbarListener. bindPanel looks up all views under panelLayout and wires them, and
 * attachKeyboard registers an emoji keyboard that writes into the same editor, so it relies on
 * editText2 being bound. The image icon's enabled state is read from imageDisabled once, during
 * binding.
 */
package com.netease.bima.timeline.ui.widget.reply;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.netease.bima.keyboard.EmojiKeyboard;
import com.netease.bima.keyboard.KeyboardManager;
import com.netease.bima.keyboard.YXEditText;
import com.netease.bima.keyboard.widget.ReplyPanelController;
import com.netease.bima.keyboard.widget.YXReplyPanelLayout;
import com.netease.bima.timeline.R;

import im.yixin.emoji.YXEmojiWidgetImpl;

public class ReplyToolbarPanel extends ReplyPanelController {

    private ImageView imageIcon;
    private ImageView emojiIcon;
    private ImageView keyboardIcon;
    private ImageView atIcon;
    private YXEditText editText2;
    /**
     * Optional receiver of at and image taps; each tap checks it for null, so taps are dropped
     * while it is unset.
     */
    private ToolbarListener listener2;
    private boolean imageDisabled;
    private View rootView;

    @Override
    protected void bindPanel(YXReplyPanelLayout layout) {
        // The editor is looked up under panelLayout, as are the icons below.
        editText2 = (YXEditText) panelLayout.findViewById(R.id.feed_content_edit_text);
        atIcon = (ImageView) panelLayout.findViewById(R.id.at_icon);
        imageIcon = (ImageView) panelLayout.findViewById(R.id.image_icon);
        imageIcon.setEnabled(!imageDisabled);
        emojiIcon = (ImageView) panelLayout.findViewById(R.id.emoji_icon);
        keyboardIcon = (ImageView) panelLayout.findViewById(R.id.keyboard_icon);
        // Emoji and keyboard clicks set the two icons' selected states opposite to each other, so
        // only one reads as active after either tap.
        emojiIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel();
                emojiIcon.setSelected(true);
                keyboardIcon.setSelected(false);
            }
        });
        keyboardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
                keyboardIcon.setSelected(true);
                emojiIcon.setSelected(false);
            }
        });
        atIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    listener2.onAtClick();
                }
            }
        });
        imageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    listener2.onImageClick();
                }
            }
        });
    }

    /**
     * Kept empty: icon selection here is driven by the click handlers, not by keyboard changes.
     */
    @Override
    protected void onKeyboardChanged(int n) {
    }

    @Override
    protected void attachKeyboard(KeyboardManager keyboardController) {
        // Emoji
        keyboardController.register(new EmojiKeyboard(panelLayout.getBottomLayout(), editText2, new YXEmojiWidgetImpl()));
    }

    @Override
    protected @NonNull YXEditText getEditText() {
        return editText2;
    }

    /**
     * Passes a null layout and listener to the base controller; bindPanel and attachKeyboard both
     * dereference panelLayout, so it has to be non-null by the time they run.
     */
    protected ReplyToolbarPanel() {
        super(null, null);
    }

    /**
     * Adds two abstract callbacks for the at and image icons on top of EmptyReplyPanelListener.
     */
    public abstract static class ToolbarListener extends EmptyReplyPanelListener {
        public abstract void onAtClick();
        public abstract void onImageClick();
    }
}
