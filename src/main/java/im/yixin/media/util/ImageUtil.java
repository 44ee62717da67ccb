package im.yixin.media.util;

import android.graphics.BitmapFactory;

/**
 * Image file helpers.
 */
public class ImageUtil {
    /** The image's size and type from its header, without decoding the pixels. */
    public static BitmapFactory.Options getOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
