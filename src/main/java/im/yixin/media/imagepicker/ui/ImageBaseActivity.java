package im.yixin.media.imagepicker.ui;

import android.view.WindowManager;

import com.netease.bima.appkit.ui.BMActivity;

/**
 * Base of the picker and preview screens: full-screen on request, and their picture loads are
 * dropped when the screen goes and on low memory.
 */
public abstract class ImageBaseActivity extends BMActivity {

    protected void asFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** Cancels this screen's pending picture loads. */
    public abstract void clearRequest();

    /** Frees decoded pictures held in memory. */
    public abstract void clearMemoryCache();

    @Override
    protected void onDestroy() {
        clearRequest();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearMemoryCache();
    }
}
