// Stand-in for support-emoji-bundled (android.support.text.emoji.bundled, not served): the config with the bundled emoji font.
package android.support.text.emoji.bundled;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
    }
}
