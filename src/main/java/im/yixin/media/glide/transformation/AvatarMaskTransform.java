/*
 * Avatar transformation whose mask drawable is chosen per instance by resource id. It overrides
 * the base transform so the drawable is loaded fresh on each call and sized to the output canvas,
 * bypassing the base class's static mask. Equality, hash and disk key all include maskId, so two
 * different masks never share cache entries.
 */
package im.yixin.media.glide.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import im.yixin.app.AppProfile;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class AvatarMaskTransform extends BaseAvatarTransform {

    private static final String ID = "im.yixin.media.glide.transformation.AvatarMaskTransform";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * maskId is part of equals, hashCode and the disk key. Changing it after a request has been
     * keyed changes which cache entries match.
     */
    public int maskId;

    private Drawable dynamicMask;    // transform中使用, 每次重绘不同的Drawable
 
    public AvatarMaskTransform(int maskId) {
        this.maskId = maskId;
    }

    @Override
    protected int getMask() {
        return this.maskId;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // A 200 by 150 target gives a 150 by 150 output.
        int fixedSize = Math.min(outWidth, outHeight);
        Bitmap safeBitmap = TransformUtil.getAlphaSafeBitmap(pool, toTransform);
        Bitmap result = getResult(pool, toTransform, fixedSize, fixedSize);
        Canvas canvas = new Canvas(result);
        // The mask goes down before the source, so the SRC_IN paint keeps source pixels only where
        // the mask has drawn. Its bounds follow the output square.
        drawMask(toTransform, canvas);
        canvas.drawBitmap(safeBitmap, 0, 0, paint);
        clear(pool, toTransform, safeBitmap, canvas);
        return result;
    }

    private void drawMask(@NonNull Bitmap toTransform, Canvas canvas) {
        // The drawable is replaced on every call. If the resource yields null, nothing is drawn
        // under the source, and the SRC_IN draw leaves the result fully transparent.
        this.dynamicMask = ContextCompat.getDrawable(AppProfile.getContext(), maskId);
        if (this.dynamicMask != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            this.dynamicMask.setBounds(0, 0, width, height);
            this.dynamicMask.draw(canvas);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AvatarMaskTransform && ((AvatarMaskTransform) o).maskId == this.maskId;
    }

    @Override
    public int hashCode() {
        return 31 * ID.hashCode() + this.maskId;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // the mask resource is part of the cache key
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.maskId).array());
    }
}
