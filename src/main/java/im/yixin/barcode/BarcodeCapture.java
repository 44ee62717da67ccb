package im.yixin.barcode;

import android.app.Activity;
import android.graphics.Rect;
import android.view.SurfaceHolder;

/**
 * Obtained from Barcode.createBarcodeCapture. open throws Throwable, so callers must catch
 * broadly. The lifecycle methods follow the host activity's callbacks.
 */
public interface BarcodeCapture {

    /**
     * Plain int codes, 1 to 8 and all distinct; a new event needs a value not yet used.
     */
    interface Event {
        int decode = 1;
        int decode_failed = 2;
        int decode_local = 3;
        int decode_local_failed = 4;
        int decode_succeeded = 5;
        int quit = 6;
        int restart_preview = 7;
        int start_decode_local = 8;
    }

    /**
     * Try to open Camera
     */
    public void open(SurfaceHolder surfaceHolder) throws Throwable;

    /**
     * Verify whether the camera is opened
     *
     * @return boolean
     */
    public boolean isOpen();

    /**
     * Delay open a preview.
     */
    public void preview(long delayMS);

    /**
     * Turn the torch / flash light on or off.
     */
    public void setTorch(boolean onOff);

    /**
     * Adjust the zoom.
     */
    public void adjustZoom(int zoom);

    /**
     * Get the supposed location box of the QR code.
     */
    public Rect getFramingRect(boolean scanning);


    /**
     * To deal with onResume event.
     */
    public void onResume();

    /**
     * To deal with onPause event.
     */
    public void onPause();

    /**
     * To deal with onDestroy event.
     */
    public void onDestroy();

    /**
     * set the activity.
     */
    public void setActivity(Activity act);

    /**
     * set a decode callback.
     */
    public void setCallback(BarcodeCallback callback);

    /**
     * To deal with onOnCreate event.
     */
    public void onCreate();

    /**
     * Decode from a file path.
     */
    public void decode(String filePath);
}
