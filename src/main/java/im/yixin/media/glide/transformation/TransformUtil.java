package im.yixin.media.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Bitmap helpers shared by the avatar transformations.
 */
final class TransformUtil {
    private TransformUtil() {
    }

    /** RGBA_F16 stays as it is; every other config becomes ARGB_8888 so the result has alpha. */
    static Bitmap.Config getAlphaSafeConfig(@NonNull Bitmap inBitmap) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16.equals(inBitmap.getConfig())) {
            return Bitmap.Config.RGBA_F16;
        }
        return Bitmap.Config.ARGB_8888;
    }

    /** The bitmap itself when its config already has alpha, else a copy from the pool that has. */
    static Bitmap getAlphaSafeBitmap(@NonNull BitmapPool pool, @NonNull Bitmap maybeAlphaSafe) {
        Bitmap.Config safeConfig = getAlphaSafeConfig(maybeAlphaSafe);
        if (safeConfig.equals(maybeAlphaSafe.getConfig())) {
            return maybeAlphaSafe;
        }
        Bitmap argbBitmap = pool.get(maybeAlphaSafe.getWidth(), maybeAlphaSafe.getHeight(), safeConfig);
        new Canvas(argbBitmap).drawBitmap(maybeAlphaSafe, 0, 0, (Paint) null);
        return argbBitmap;
    }

    /** Detaches the canvas from its bitmap so the bitmap can go back to the pool. */
    static void clear(Canvas canvas) {
        canvas.setBitmap(null);
    }
}
