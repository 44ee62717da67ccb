/*
 * Configures a single MultiFormatReader at construction with a fixed set of seven formats,
 * try-harder and UTF-8, and reuses it for every decode. decode crops the luminance buffer to the
 * requested rectangle, tries a HybridBinarizer first and a GlobalHistogramBinarizer second, and
 * wraps any hit in BarcodeResultImpl. createQRCode wraps ZXing's BitMatrix as a QrMatrix, and
 * createBarcodeCapture hands this instance to a camera capture.
 */
package im.yixin.barcode.impl;

import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import im.yixin.barcode.Barcode;
import im.yixin.barcode.BarcodeCapture;
import im.yixin.barcode.BarcodeResult;
import im.yixin.barcode.QrMatrix;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Barcode reading and QR code making with ZXing (pure Java, so there is no native library to
 * load or release).
 */
public class BarcodeImpl implements Barcode {
    private final MultiFormatReader reader = new MultiFormatReader();

    public BarcodeImpl() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    public void loadJNILibBeforeDecode() {
    }

    @Override
    public void destroyJNILib() {
    }

    /**
     * data holds one luminance byte per pixel, row by row, width by height (a camera frame's Y
     * plane, or a picture made grey); only rect is read. Null when no code is found.
     */
    @Override
    public BarcodeResult decode(byte[] data, int width, int height, boolean isCamera, Rect rect) {
        // Missing data or a zero or negative size returns null at once, the same result as a frame
        // with no code.
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        // A copy is needed because intersect modifies the Rect it is called on, and the caller's
        // rect must stay as it was passed.
        Rect area = rect != null ? new Rect(rect) : new Rect(0, 0, width, height);
        // Clips the area to the frame: a rect of (-10, 0, 50, 50) on a 40 by 40 frame becomes (0,
        // 0, 40, 40); an area wholly outside the frame returns null.
        if (!area.intersect(0, 0, width, height)) {
            return null;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, area.left, area.top,
                area.width(), area.height(), false);
        Result result = decode(new BinaryBitmap(new HybridBinarizer(source)));
        // Only when the hybrid binarizer finds nothing is the same crop tried with the
        // global-histogram binarizer, so a miss costs two decode attempts.
        if (result == null) {
            result = decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
        }
        return result != null ? new BarcodeResultImpl(result) : null;
    }

    private Result decode(BinaryBitmap bitmap) {
        try {
            return reader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            // ReaderException covers ZXing's not-found, checksum and format failures, so a frame
            // without a readable code simply yields null.
            return null;
        } finally {
            // The reset in finally runs after success and failure alike, clearing the reader's
            // internal state before the next decode.
            reader.reset();
        }
    }

    /** A QR code of content sized width by height (with a one-module margin); null on failure. */
    @Override
    public QrMatrix createQRCode(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // Empty content or a negative size makes encode throw IllegalArgumentException, which
            // is caught below, so the method returns null.
            final BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // The returned QrMatrix reads straight through to the BitMatrix, where true marks a
            // dark module.
            return new QrMatrix() {
                @Override
                public boolean get(int x, int y) {
                    return matrix.get(x, y);
                }

                @Override
                public int getWidth() {
                    return matrix.getWidth();
                }

                @Override
                public int getHeight() {
                    return matrix.getHeight();
                }
            };
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public BarcodeCapture createBarcodeCapture() {
        return new CameraBarcodeCapture(this);
    }
}
