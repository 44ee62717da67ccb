/*
 * Returns a new BarcodeImpl on each call; BarcodeDecoderManager keeps one.
 */
package im.yixin.barcode;

import im.yixin.barcode.impl.BarcodeImpl;

public class BarcodeFactory {

    public final static Barcode createBarcode() {
        return new BarcodeImpl();
    }
}
