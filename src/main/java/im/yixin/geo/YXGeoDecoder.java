/*
 * Reverse-geocodes a coordinate into an address on a background thread, racing it against a
 * 20-second timeout posted to the main looper. Whichever finishes first notifies the listener; a
 * per-call done flag makes the other path do nothing, and a timeout delivers an empty YXGAddress.
 */
package im.yixin.geo;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import im.yixin.geo.address.SysAddress;
import im.yixin.geo.model.YXGAddress;
import im.yixin.geo.model.YXGCoordinate;

/**
 * 逆地理编码：由经纬度获取地址
 */
public class YXGeoDecoder {

    /**
     * Milliseconds: 20 * 1000 = 20 s.
     */
    public static final int TIME_OUT = 20 * 1000;

    public interface GeoDecoderListener {
        void onGeoDecoder(YXGAddress address);
    }

    private Context context;
    private GeoDecoderListener listener;
    private Handler handler;

    public YXGeoDecoder(Context context, GeoDecoderListener listener) {
        this.context = context;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void decode(final double latitude, final double longitude) {

        // One-element array so both anonymous classes can write it; both run on the main thread,
        // the task callback through onPostExecute and the timeout through the main-looper handler.
        final boolean[] done = new boolean[1];
        final Runnable callTimeOut = new Runnable() {
            @Override
            public void run() {
                done[0] = true;
                timeOut.run();
            }
        };

        new AsyncTask<Void, Void, YXGAddress>() {

            @Override
            protected YXGAddress doInBackground(Void... voids) {
                return SysAddress.address(context, new YXGCoordinate("amap", latitude, longitude));
            }

            @Override
            protected void onPostExecute(YXGAddress address) {
                super.onPostExecute(address);
                // If the timeout already ran, done is set and the late address is dropped.
                handler.removeCallbacks(callTimeOut);
                if (done[0])
                    return;
                done[0] = true;
                if (listener != null)
                    listener.onGeoDecoder(address);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Each decode posts its own timeout, so removeCallbacks removes only this decode's post.
        handler.postDelayed(callTimeOut, TIME_OUT);

    }

    /**
     * Sends an empty address so the listener always gets exactly one answer per decode.
     */
    Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onGeoDecoder(new YXGAddress());
        }

    };
}
