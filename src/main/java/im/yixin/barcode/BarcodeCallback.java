package im.yixin.barcode;

/**
 * Callback used by implementations of BarcodeCapture to communicate back to the user
 * interface.
 */
public interface BarcodeCallback {

    /**
     * Handed to BarcodeCapture.setCallback; the capture reports results and events through it.
     */
    void onResult(BarcodeResult rawResult, boolean fromLiveScan);

    void onEvent(int event);

    void drawViewfinder();
}
