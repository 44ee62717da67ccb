/*
 * Base for the avatar transformations. It shapes a bitmap into a square avatar by painting a mask
 * drawable first and then the source through a SRC_IN paint, so only pixels under the mask
 * survive. Subclasses supply the mask resource through getMask. The paint and the loaded mask are
 * static and shared by every instance and subclass.
 */
package im.yixin.media.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import im.yixin.app.AppProfile;

public abstract class BaseAvatarTransform extends BitmapTransformation {

    public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected static Drawable mask;

    public BaseAvatarTransform() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output is a square of the smaller target side. The source is drawn unscaled at the
        // origin, so any part beyond that square is cut off.
        int targetSize = Math.min(outWidth, outHeight);
        Bitmap safeBitmap = TransformUtil.getAlphaSafeBitmap(pool, toTransform);
        Bitmap result = getResult(pool, toTransform, targetSize, targetSize);

        Canvas canvas = new Canvas(result);
        drawMask(targetSize, canvas);
        canvas.drawBitmap(safeBitmap, 0, 0, paint);
        clear(pool, toTransform, safeBitmap, canvas);

        return result;
    }

    protected void ensureMask(int maskId) {
        // The mask is loaded lazily. If loading yields null, drawMask skips it, and the SRC_IN
        // pass then leaves the output transparent.
        if (null == mask) {
            mask = ContextCompat.getDrawable(AppProfile.getContext(), maskId);
        }
    }

    private void drawMask(int targetSize, Canvas canvas) {
        ensureMask(getMask());
        if (null == mask) {
            return;
        }
        mask.setBounds(0, 0, targetSize, targetSize);
        mask.draw(canvas);
    }

    @NonNull
    protected Bitmap getResult(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int targetSize, int targetSize1) {
        Bitmap result = pool.get(targetSize, targetSize1, TransformUtil.getAlphaSafeConfig(toTransform));
        // A pooled bitmap may carry a no-alpha flag. Forcing alpha here keeps the area outside the
        // mask transparent.
        result.setHasAlpha(true);

        return result;
    }

    protected void clear(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, Bitmap safeBitmap, Canvas canvas) {
        TransformUtil.clear(canvas);

        // The alpha-safe bitmap goes back to the pool only when it is a separate copy. The input
        // bitmap itself is left to the caller.
        if (!(safeBitmap.equals(toTransform))) {
            pool.put(safeBitmap);
        }
    }

    protected abstract int getMask();
}
