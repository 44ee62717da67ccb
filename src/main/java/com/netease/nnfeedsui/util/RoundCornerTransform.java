/*
 * Glide transformation that center-crops to the requested size, then clips the result to a
 * rectangle with chosen corners rounded by a dp radius. transform crops, roundBitmap draws through
 * the path from createRoundedPath, and the radius plus the corner mask from cornerFlags feed
 * equals, hashCode and the disk cache key, so equal settings share cache entries.
 */
package com.netease.nnfeedsui.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundCornerTransform extends BitmapTransformation {
    /**
     * Fixed identifier bytes placed first in every disk cache key so this transform's entries
     * differ from other transformations.
     */
    private static byte[] cacheKey;

    /**
     * Corner radius in pixels; the no-argument constructor keeps 0, which gives square corners.
     */
    private float radius = 0f;
    private boolean roundTopLeft = true;
    private boolean roundTopRight = true;
    private boolean roundBottomRight = true;
    private boolean roundBottomLeft = true;

    static {
        try {
            cacheKey = "com.netease.nnfeedsui.util.RoundTransform".getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public RoundCornerTransform() {

    }

    public RoundCornerTransform(int dp) {
        // Converts dp to pixels with the system display density, e.g. density 3.0 and dp 8 give 24
        // px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    /**
     * Arguments come in the order top-left, top-right, bottom-left, bottom-right, unlike the
     * clockwise order used in createRoundedPath.
     */
    public RoundCornerTransform(int dp, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomLeft = roundBottomLeft;
        this.roundBottomRight = roundBottomRight;
    }

    @Override
    protected Bitmap transform(BitmapPool bitmapPool, Bitmap source, int outWidth, int outHeight) {
        // Cropping first puts the rounded corners on the final output edges.
        return roundBitmap(bitmapPool, TransformationUtils.centerCrop(bitmapPool, source, outWidth, outHeight));
    }

    private Bitmap roundBitmap(BitmapPool bitmapPool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 keeps alpha so the clipped-off corners can be transparent; a new bitmap is
        // made only if the pool returns null.
        Bitmap result = bitmapPool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Path path = createRoundedPath(bitmap, radius);
        // Clipping before drawRect limits the full-size shader fill to the rounded outline.
        canvas.clipPath(path);

        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(rectF, paint);
        return result;
    }

    private Path createRoundedPath(Bitmap bitmap, float corner) {
        Path path = new Path();

        // Eight radii as x,y pairs for top-left, top-right, bottom-right, bottom-left; a zero pair
        // leaves that corner square, e.g. only top corners at 24 give {24,24,24,24,0,0,0,0}.
        float[] floats = new float[8];
        if (roundTopLeft) {
            floats[0] = floats[1] = corner;
        }
        if (roundTopRight) {
            floats[2] = floats[3] = corner;
        }
        if (roundBottomRight) {
            floats[4] = floats[5] = corner;
        }
        if (roundBottomLeft) {
            floats[6] = floats[7] = corner;
        }

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        path.addRoundRect(rectF, floats, Path.Direction.CW);

        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof RoundCornerTransform) {
            RoundCornerTransform other = (RoundCornerTransform) o;
            return radius == other.radius && cornerFlags() == other.cornerFlags();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode("com.netease.nnfeedsui.util.RoundTransform".hashCode(), Util.hashCode(radius, cornerFlags()));
    }

    private int cornerFlags() {
        // Bits 1, 2, 4, 8 mark top-left, top-right, bottom-right, bottom-left; all four set gives
        // 15, top corners only give 3.
        return (roundTopLeft ? 1 : 0) | (roundTopRight ? 2 : 0) | (roundBottomRight ? 4 : 0) | (roundBottomLeft ? 8 : 0);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(cacheKey);
        // The radius goes in as four big-endian bytes, followed by one byte of corner flags.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(radius).array());
        messageDigest.update((byte) cornerFlags());
    }
}
