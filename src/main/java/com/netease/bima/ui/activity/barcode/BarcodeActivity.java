/*
 * Base screen for camera barcode scanning. onCreate builds the shared scanner layout plus an
 * optional subclass overlay, binds views, gets a BarcodeCapture from the factory and wires
 * barcodeCallback into it. It then asks for camera permission and finishes if the permission is
 * refused. The camera opens through startCapture only when the preview surface exists and the
 * activity is running, so whichever of surfaceCreated and onResume comes last starts it.
 * FinderView draws from framingProvider, capture callbacks are forwarded to the protected hooks,
 * and a global layout listener re-runs the finder offset and the subclass's layoutContent on every
 * layout pass.
 */
package com.netease.bima.ui.activity.barcode;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;

import im.yixin.barcode.BarcodeCallback;
import im.yixin.barcode.BarcodeCapture;
import im.yixin.barcode.BarcodeFactory;
import im.yixin.barcode.BarcodeResult;
import im.yixin.permission.PermissionManager;
import im.yixin.util.log.LogUtil;
import im.yixin.util.sys.ScreenUtil;

public abstract class BarcodeActivity extends TitleActivity {
    private static final String TAG = "BarcodeActivity";

    private View rootView;

    @BindView(R.id.preview)
    protected SurfaceView previewView;

    @BindView(R.id.finder)
    protected FinderView finderView;

    protected BarcodeCapture capture;

    /**
     * Set by the surface callbacks. onResume checks it so the camera is not opened on a surface
     * that does not exist yet.
     */
    private boolean surfaceReady;

    /**
     * Set to 40dp in onCreate. framingProvider subtracts it from the first non-null rect and then
     * zeroes it, so later rects come back unshifted.
     */
    private int frameOffset = 0;

    /**
     * Shifts the capture's framing rect up by frameOffset. Example: with an offset of 120px and a
     * rect from top 300 to bottom 800, the first call returns 180..680. Because frameOffset is
     * then 0, later calls return the capture's rect as given.
     */
    protected final FinderView.FramingProvider framingProvider = new FinderView.FramingProvider() {
        @Override
        public Rect getFramingRect(boolean ignoreCache) {
            Rect rect = capture.getFramingRect(ignoreCache);
            if (rect != null) {
                rect.bottom -= frameOffset;
                rect.top -= frameOffset;
                frameOffset = 0;
            }
            return rect;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rootView = View.inflate(this, R.layout.activity_barcode, null);
        setContentView(rootView);
        frameOffset = ScreenUtil.dip2px(40);
        // The extra view is added full size over the scanner layout before ButterKnife.bind. This
        // lets the bindings reach IDs inside it as well as previewView and finderView.
        View contentView = createExtraView();
        if (contentView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) rootView).addView(contentView, layoutParams);
        }
        ButterKnife.bind(this, rootView);
        setupToolBar();
        setLayoutListenerEnabled(true);
        capture = createCapture();
        // Without a capture the activity finishes and returns before the surface callback and the
        // permission request are registered.
        if (capture == null) {
            finish();
            return;
        }
        capture.setActivity(this);
        capture.setCallback(barcodeCallback);
        capture.onCreate();
        previewView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (holder == null) {
                    LogUtil.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
                }
                surfaceReady = true;
                // If the surface arrives while the activity is not running, onResume starts the
                // capture later by checking surfaceReady.
                if (isRunning()) {
                    startCapture(holder);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceReady = false;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }
        });

        // A false result closes the screen. The camera itself opens only after openCamera's own
        // permission check passes.
        requestPermissionEx(4660, Manifest.permission.CAMERA)
                .observe(this, new Observer() {

                    @Override
                    public void onChanged(@Nullable Object data) {
                        onPermissionResult((Boolean) data);
                    }

                    public void onPermissionResult(Boolean result) {
                        if (!result) {
                            finish();
                        }
                    }
                });
    }

    private void setupToolBar() {
        ToolbarOptions mOptions = new ToolbarOptions();
        mOptions.title = getString(R.string.scan_qr);
        initTitleBar(R.id.tool_bar, mOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reattaching framingProvider on each resume keeps FinderView drawing from this activity's
        // capture.
        setupFinder();

        capture.onResume();
        SurfaceHolder holder = previewView.getHolder();
        if (surfaceReady) {
            startCapture(holder);
        }
    }

    @Override
    protected void onPause() {
        capture.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        capture.onDestroy();
        setLayoutListenerEnabled(false);
        super.onDestroy();
    }

    protected View createExtraView() {
        return null;
    }

    protected String getPendingText() {
        return null;
    }

    protected void onCameraError() {
        // no op
    }

    protected void onBarcodeResult(BarcodeResult rawResult, boolean fromCamera) {
        // no op
    }

    protected void onInvalidCode() {

    }

    protected abstract void layoutContent();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up and volume down step the capture zoom by +1 and -1 and consume the key. Focus
        // and camera keys are consumed with no action. All other keys go to the default handling.
        boolean value;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                capture.adjustZoom(1);
                value = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                capture.adjustZoom(-1);
                value = true;
                break;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                value = true;
                break;
            default:
                value = super.onKeyDown(keyCode, event);
                break;
        }
        return value;
    }

    /**
     * Opens the camera, then decodes any pending text from the subclass. The decode runs even when
     * openCamera returned early.
     */
    private void startCapture(SurfaceHolder holder) {
        openCamera(holder);
        decodePendingText();
    }

    /**
     * Passes the delay straight to capture.preview. Subclasses call this after handling a result.
     */
    public final void startPreview(long delay) {
        capture.preview(delay);
        onPreviewStarted();
    }

    private void decodePendingText() {
        // getPendingText is called once per start. A null or empty value means there is nothing to
        // decode.
        String pendingText = getPendingText();
        if (!TextUtils.isEmpty(pendingText)) {
            capture.decode(pendingText);
        }
    }

    /**
     * Each guard returns without opening: no holder, camera already open, or no camera permission.
     * An exception from the permission check is logged and treated as not granted. An exception
     * from open is logged and reported through onCameraError.
     */
    private void openCamera(@Nullable SurfaceHolder holder) {
        if (holder == null) {
            LogUtil.e(TAG, "no surface holder");
            return;
        }
        if (capture.isOpen()) {
            LogUtil.w(TAG, "camera already opened");
            return;
        }
        //do we have permission
        boolean hasPermission = false;
        try {
            hasPermission = PermissionManager.getInstance().check(this, Manifest.permission.CAMERA);
        } catch (Throwable e) {
            LogUtil.w(TAG, e);
        }
        if (!hasPermission) {
            LogUtil.w(TAG, "camera permission not granted");
            return;
        }
        try {
            capture.open(holder);
        } catch (Throwable e) {
            LogUtil.w(TAG, e);
            onCameraError();
        }
    }

    @Nullable
    private static BarcodeCapture createCapture() {
        BarcodeCapture barcodeCapture = BarcodeFactory.createBarcode().createBarcodeCapture();
        if (barcodeCapture == null) {
            LogUtil.e(TAG, "unable to create barcode capture");
        }
        return barcodeCapture;
    }

    /**
     * Errors from adding or removing the listener are printed and ignored, so a failure here does
     * not interrupt onCreate or onDestroy.
     */
    private void setLayoutListenerEnabled(boolean enable) {
        try {
            if (enable) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
            else {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setupFinder() {
        finderView.setFraming(framingProvider);
        onPreviewStarted();
    }

    private void updateFinderOffset() {
        // The status bar height is stored in FinderView, which shifts its drawn frame up by half
        // this value.
        finderView.setOffsetY(ScreenUtil.getStatusBarHeightActivity(this));
    }

    private void redrawFinder() {
        finderView.refresh();
    }

    private void onPreviewStarted() {

    }

    /**
     * Results go to onBarcodeResult with the flag passed through unchanged. Event code 4 goes to
     * onInvalidCode and other codes are ignored. drawViewfinder repaints the finder.
     */
    private final BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void onResult(BarcodeResult result, boolean fromCache) {
            onBarcodeResult(result, fromCache);
        }

        @Override
        public void onEvent(int event) {
            switch (event) {
                case 4:
                    onInvalidCode();
                    break;
            }
        }

        @Override
        public void drawViewfinder() {
            redrawFinder();
        }
    };

    /**
     * Runs on every global layout pass, so the finder offset and the subclass's content placement
     * follow layout changes.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateFinderOffset();
            layoutContent();
        }
    };
}
