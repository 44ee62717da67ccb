/*
 * An edit text whose key listener and input connection both pass through an EmojiCompat
 * EmojiEditTextHelper, so key handling and input-method edits go through the helper.
 */
package im.yixin.emoji;

import android.content.Context;
import android.support.text.emoji.widget.EmojiEditTextHelper;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.netease.bima.keyboard.YXEditText;

public class YXEmojiEditorText extends YXEditText {

    private EmojiEditTextHelper mEmojiEditTextHelper;

    public YXEmojiEditorText(Context context) {
        super(context);
    }

    public YXEmojiEditorText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YXEmojiEditorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInit() {
        // Calls super.setKeyListener directly, because the override below would wrap the already
        // wrapped listener a second time.
        super.setKeyListener(getEmojiEditTextHelper().getKeyListener(getKeyListener()));
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        super.setKeyListener(getEmojiEditTextHelper().getKeyListener(keyListener));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // The helper wraps the connection built by the parent class, so the parent's settings in
        // outAttrs still apply.
        return getEmojiEditTextHelper().onCreateInputConnection(inputConnection, outAttrs);
    }

    private EmojiEditTextHelper getEmojiEditTextHelper() {
        // Created on first use, so every entry point shares one helper bound to this view.
        if (mEmojiEditTextHelper == null) {
            mEmojiEditTextHelper = new EmojiEditTextHelper(this);
        }
        return mEmojiEditTextHelper;
    }
}
