/*
 * Sets up the EmojiCompat singleton with the bundled emoji font, replacing all emoji, not only
 * unsupported ones.
 */
package im.yixin.emoji;

import android.content.Context;
import android.support.text.emoji.EmojiCompat;
import android.support.text.emoji.bundled.BundledEmojiCompatConfig;

public class YixinEmojiCompat {

    public static void init(Context context) {
        EmojiCompat.Config config = new BundledEmojiCompatConfig(context);
        config.setReplaceAll(true);
        EmojiCompat.init(config);
    }
}
