// Stand-in for support-emoji (android.support.text.emoji.widget, not served): emoji input in an EditText; the system handles emoji here, so the key listener and input connection are kept as they are.
package android.support.text.emoji.widget;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class EmojiEditTextHelper {

    public EmojiEditTextHelper(EditText editText) {
    }

    public KeyListener getKeyListener(KeyListener keyListener) {
        return keyListener;
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
        return inputConnection;
    }
}
