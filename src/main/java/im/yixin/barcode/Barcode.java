/*
 * Contract for a barcode engine. BarcodeDecoderManager calls loadJNILibBeforeDecode, then decode
 * on a luminance buffer, then destroyJNILib.
 */
package im.yixin.barcode;

import android.graphics.Rect;

public interface Barcode {

    public void loadJNILibBeforeDecode();

    public BarcodeResult decode(byte[] data, int width, int height, boolean isCamera,
                                Rect rect);

    public void destroyJNILib();

    public QrMatrix createQRCode(String content, int width, int height);

    public BarcodeCapture createBarcodeCapture();
}
