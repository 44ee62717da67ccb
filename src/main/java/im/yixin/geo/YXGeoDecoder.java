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
     * Milliseconds (20 s).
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

    /**
     * Geocodes on the thread pool. onPostExecute removes the pending timeout. If the timeout runs
     * first, the listener gets an empty YXGAddress.
     */
    public void decode(final double latitude, final double longitude) {

        new AsyncTask<Void, Void, YXGAddress>() {

            @Override
            protected YXGAddress doInBackground(Void... voids) {
                return SysAddress.address(context, new YXGCoordinate("amap", latitude, longitude));
            }

            @Override
            protected void onPostExecute(YXGAddress address) {
                super.onPostExecute(address);
                handler.removeCallbacks(timeOut);
                if (listener != null)
                    listener.onGeoDecoder(address);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // timeOut is one shared field, so removeCallbacks removes every pending post of it.
        handler.postDelayed(timeOut, TIME_OUT);

    }

    Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            if (listener != null)
                listener.onGeoDecoder(new YXGAddress());
        }

    };
}
