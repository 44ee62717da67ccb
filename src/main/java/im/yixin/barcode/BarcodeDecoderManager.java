/*
 * Decodes barcodes from Bitmaps on a background thread and caches one result per view id. decode
 * answers from the cache when the id is already present; otherwise it starts a DecodeTask, but
 * only if none is running, so a request made during a decode is dropped rather than queued. The
 * task reduces the bitmap to one luminance byte per pixel in reused buffers, scaling down images
 * above the pixel cap, and runs the Barcode engine over the whole frame. onPostExecute caches the
 * result, even null, and calls the callback only for a non-null result.
 */
package im.yixin.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import im.yixin.util.log.LogUtil;

import java.util.HashMap;

/**
 * 二维码解码类
 */
public class BarcodeDecoderManager {

    private static final String TAG = "BarcodeDecoderManager";
    /**
     * Pixel cap of 2,073,600; the shared buffers never grow past it.
     */
    private static final int MAX_CAPACITY = 1920 * 1080;
    private static final int MAX_REQUIRE_WIDTH = 1080;
    private static final int MAX_REQUIRE_HEIGHT = 1920;

    private Context mContext;
    private DecoderCallback decodeCallback;
    private DecodeTask decodeTask = null;
    private int[] mPixels;
    private byte[] mLuminances;
    /**
     * Current length of mPixels and mLuminances; these grow but never shrink.
     */
    private int mCapacity = 0;

    private Barcode barcode;

    /**
     * Created lazily in onPostExecute. A null value means that view id was decoded and nothing was
     * found.
     */
    private HashMap<Integer, BarcodeResult> mHistories;

    public interface DecoderCallback {
        public void onDecodeResult(int viewId, BarcodeResult result);

        public void onPreQuery();
    }

    public BarcodeDecoderManager(Context context, DecoderCallback callback) {
        mContext = context;
        decodeCallback = callback;
    }

    public void decode(Integer viewId, Bitmap bitmap) {
        if (bitmap != null) {

            BarcodeResult result = null;
            if (mHistories != null) {
                result = mHistories.get(viewId);
            }
            // containsKey rather than a null check, so a cached failure is also returned (as null)
            // and the image is not decoded again.
            if (mHistories != null && mHistories.containsKey(viewId)) {
                if (decodeCallback != null) {
                    decodeCallback.onDecodeResult(viewId, result);
                }
            } else {
                // begin to decode
                if (decodeTask == null) {
                    // DecodeTask stores the id as an int.
                    decodeTask = new DecodeTask(viewId, bitmap);
                    decodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    class DecodeTask extends AsyncTask<Void, Void, BarcodeResult> {

        int key;
        Bitmap bitmap;

        public DecodeTask(int key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }

        @Override
        protected BarcodeResult doInBackground(Void... params) {
            BarcodeResult src = null;
            try {
                if (bitmap != null && !bitmap.isRecycled()) {
                    boolean needScale = false;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Log.i(TAG, " original parameters , width : " + width + ", height : " + height);
                    if (!ensureCapacity(width, height)) {
                        // too large: scale down to fit within the maximum size
                        float rate = Math.min(MAX_REQUIRE_WIDTH / (float) width, MAX_REQUIRE_HEIGHT / (float) height);
                        // Example: a 4000x3000 bitmap has 12,000,000 pixels, over the cap. rate =
                        // min(1080/4000, 1920/3000) = 0.27, which gives 1080x810 = 874,800 pixels.
                        Bitmap scaleBmp = Bitmap.createScaledBitmap(bitmap, (int) (width * rate), (int) (height * rate), false);
                        width = scaleBmp.getWidth();
                        height = scaleBmp.getHeight();
                        // 1080x1920 equals MAX_CAPACITY and the int cast only truncates, so this
                        // second check mostly sizes the buffers for the scaled dimensions.
                        if (!ensureCapacity(width, height)) {
                            return src;
                        }
                        bitmap = scaleBmp;
                        needScale = true;
                    }
                    long time = SystemClock.elapsedRealtime();
                    // Writes ARGB ints row by row with stride width. The buffer may be larger than
                    // needed, and only the first width*height entries are used.
                    bitmap.getPixels(mPixels, 0, width, 0, 0, width, height);
                    final byte[] luminances = mLuminances;
                    // Only the scaled copy made here is recycled; the caller's bitmap is left
                    // alone.
                    if (needScale && bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        bitmap = null;
                        Log.i(TAG, " parameters after scaled , width : " + width + ", height : " + height);
                    }

                    int r, g, b;
                    int offset;
                    for (int y = 0; y < height; y++) {
                        offset = y * width;
                        for (int x = 0; x < width; x++) {
                            int pixel = mPixels[offset + x];
                            r = (pixel >> 16) & 0xff;
                            g = (pixel >> 8) & 0xff;
                            b = (pixel) & 0xff;
                            // Gray pixels keep their channel value as is. Others use (r + 2g + b)
                            // / 4, for example r=200, g=100, b=0 gives 400 >> 2 = 100. Alpha is
                            // ignored.
                            if (r == g && g == b) {
                                // The byte cast keeps the 0 to 255 bits even though Java bytes are
                                // signed.
                                luminances[offset + x] = (byte) r;
                            } else {
                                luminances[offset + x] = (byte) ((r + g + g + b) >> 2);
                            }
                        }
                    }
                    // decode the whole image, no cropping
                    Rect rect = new Rect();
                    rect.top = 0;
                    rect.left = 0;
                    rect.bottom = height;
                    rect.right = width;
                    // The engine is created on first use and reused by later tasks.
                    if (!ensureBarcode()) {
                        return src;
                    }
                    // Each decode is wrapped in its own load and destroy calls.
                    barcode.loadJNILibBeforeDecode();
                    src = barcode.decode(luminances, width, height, false, rect);
                    barcode.destroyJNILib();
                    time = SystemClock.elapsedRealtime() - time;
                    Log.i(TAG, "consume time milliseconds : " + time + ", width : " + width + ", height : " + height);
                }
            } catch (Exception e) {
                Log.i("DecodeTask", "DecodeTask Exception " + e.getMessage());
                // Any exception yields null, which onPostExecute still caches as a failure for
                // this key.
                return null;
            }
            return src;

        }

        @Override
        protected void onPostExecute(BarcodeResult result) {
            Log.i("DecodeTask", " onPostExecute " + String.valueOf(result != null));
            if (mHistories == null) {
                mHistories = new HashMap<>();
            }
            mHistories.put(key, result);
            if (decodeCallback != null && result != null) {
                decodeCallback.onDecodeResult(key, result);
            }
            // Cleared last, so the next call to decode can start a new task.
            decodeTask = null;
        }
    }

    private boolean ensureCapacity(int width, int height) {
        // Example: 1080x810 needs 874,800 entries. A later, smaller image reuses the same arrays.
        final int needCapacity = width * height;
        if (needCapacity > MAX_CAPACITY) {
            return false;
        }
        if (mCapacity < needCapacity) {
            mCapacity = needCapacity;
            // Reallocating discards the old contents, which does no harm because each task
            // overwrites everything it reads.
            mPixels = new int[needCapacity];
            mLuminances = new byte[needCapacity];
        }
        return true;
    }

    private boolean ensureBarcode() {
        if (barcode == null) {
            barcode = BarcodeFactory.createBarcode();
            if (barcode == null) {
                LogUtil.e(TAG, "unable to create barcode");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null both for an unknown id and for a cached failure. It never starts a decode.
     */
    public BarcodeResult queryByKey(int viewId){
        BarcodeResult result = null;
        if (mHistories != null) {
            result = mHistories.get(viewId);
        }
        return result;
    }

}
