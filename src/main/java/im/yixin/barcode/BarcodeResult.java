package im.yixin.barcode;

import android.os.Bundle;

/**
 * Returned by Barcode.decode. BarcodeDecoderManager stores and passes null in its place when
 * decoding fails.
 */
public interface BarcodeResult {
    public String getText();

    public Bundle getAddressBook();

    public String getUri();

    public boolean isUri();

    public boolean isAddressBook();

    /**
     * Whether the decoded result is a QR code.
     */
    public boolean isQrCode();
}
