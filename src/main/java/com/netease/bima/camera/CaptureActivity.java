/*
 * Runs a portrait camera screen that opens the camera once the camera and audio permissions are
 * granted and shows its preview. It returns either a JPEG taken on a tap or an MP4 recorded while
 * the button is held. The busy flag keeps a picture and a recording from starting together, and it
 * blocks the camera switch while either one runs. A recording starts on the long click and stops
 * on release, at the length limit or on pause, and releaseRecorder relocks the camera so a later
 * shot can use it. Results leave through finishWith as a one-item list.
 */
package com.netease.bima.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.media.MediaItem;

import im.yixin.media.R;
import im.yixin.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Camera screen of the chat's "take" action: a tap on the round button takes a picture, holding
 * it records a video of up to maxDuration seconds (the ring shows the time). The picture or video
 * is handed back as "extra_result_items" (RESULT_OK); a video's duration in ms is its offset.
 */
public class CaptureActivity extends BMActivity {
    /** Longest video, in seconds. */
    public static int maxDuration = 10;

    /**
     * Request code matched in onRequestPermission.
     */
    private static final int REQUEST_PERMISSION = 1;
    /**
     * Recordings shorter than this are dropped as too short.
     */
    private static final long MIN_VIDEO_MS = 1000;

    private Camera camera;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private CameraPreview preview;
    private CircleProgressView button;
    private MediaRecorder recorder;
    private File videoFile;
    /**
     * Holds elapsedRealtime at the moment recording began; the video's length is measured from it.
     */
    private long recordStart;
    /**
     * True from the start of a shot or recording until it ends or fails; onPause also resets it.
     */
    private boolean busy;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CaptureActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        button = (CircleProgressView) findViewById(R.id.capture_button);
        findViewById(R.id.capture_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.capture_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching needs a second camera and no shot in progress. The old camera is
                // released first, because a camera opened here stays held until it is released.
                if (!busy && Camera.getNumberOfCameras() > 1) {
                    cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                            ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    releaseCamera();
                    openCamera();
                }
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecording();
                return true;
            }
        });
        // Returns false so the view still sees the events and can raise its click and long click.
        // Because onLongClick returns true, the release that ends a recording does not also take a
        // picture.
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && recorder != null) {
                    stopRecording();
                }
                return false;
            }
        });
        // The camera opens only in the permission callback; a denial shows a toast and cancels the
        // screen.
        requestPermission(REQUEST_PERMISSION, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    @Override
    protected void onRequestPermission(int requestCode, boolean granted) {
        if (requestCode == REQUEST_PERMISSION) {
            if (granted) {
                openCamera();
            } else {
                ToastUtil.showToast(this, R.string.capture_no_permission);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    private void openCamera() {
        try {
            // Camera.open throws when the camera is busy or unavailable, and both that and a null
            // return end in a toast with no preview.
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            ToastUtil.showToast(this, R.string.capture_camera_fail);
            return;
        }
        // Rotates the preview 90 degrees for the portrait screen.
        camera.setDisplayOrientation(90);
        FrameLayout container = (FrameLayout) findViewById(R.id.capture_preview);
        // A fresh preview replaces any old one, which held the previous camera.
        container.removeAllViews();
        preview = new CameraPreview(this);
        preview.setCamera(camera, false);
        container.addView(preview);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private File outputFile(String extension) {
        // Uses the external cache when it is available and the internal cache otherwise; the file
        // name is CAP_ plus the current ms and the extension.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        return new File(dir, "CAP_" + System.currentTimeMillis() + extension);
    }

    private void takePicture() {
        if (camera == null || busy) {
            return;
        }
        busy = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // On failure the preview is restarted, because taking a picture stops it.
                busy = false;
                if (data == null || data.length == 0) {
                    ToastUtil.showToast(CaptureActivity.this, R.string.capture_fail);
                    cam.startPreview();
                    return;
                }
                File file = outputFile(".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    ToastUtil.showToast(CaptureActivity.this, R.string.capture_fail);
                    cam.startPreview();
                    return;
                }
                // Width and height come from the camera's picture size setting, or 0 when it is
                // unset; the modified time is in seconds.
                Camera.Size size = cam.getParameters().getPictureSize();
                finishWith(MediaItem.Builder.newBuilder()
                        .setPath(file.getAbsolutePath())
                        .setName(file.getAbsolutePath())
                        .setSize(file.length())
                        .setWidth(size != null ? size.width : 0)
                        .setHeight(size != null ? size.height : 0)
                        .setMimeType("image/jpeg")
                        .setModifiedTime(file.lastModified() / 1000)
                        .build());
            }
        });
    }

    private void startRecording() {
        if (camera == null || busy) {
            return;
        }
        busy = true;
        videoFile = outputFile(".mp4");
        recorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can use it. The setters run in the
            // order MediaRecorder requires: sources, profile, output and limits, then prepare and
            // start.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P));
            // Front camera frames need 270 degrees and back camera frames 90 to give an upright
            // portrait video.
            recorder.setOrientationHint(cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            // The limit is in ms: a maxDuration of 10 gives 10000, and reaching it calls
            // stopRecording through the info listener.
            recorder.setMaxDuration(maxDuration * 1000);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecording();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
            button.setIsStart(true);
        } catch (Exception e) {
            // Any setup failure releases the recorder, relocks the camera and frees busy for
            // another try.
            releaseRecorder();
            busy = false;
            ToastUtil.showToast(this, R.string.capture_fail);
        }
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - recordStart;
        boolean ok = true;
        try {
            // stop throws when no usable data was recorded, and that case is treated like a
            // too-short video.
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        releaseRecorder();
        button.reset();
        busy = false;
        // Example: a release after 800 ms is under MIN_VIDEO_MS, so the file is deleted and the
        // screen stays open.
        if (!ok || duration < MIN_VIDEO_MS || !videoFile.exists()) {
            videoFile.delete();
            ToastUtil.showToast(this, R.string.capture_too_short);
            return;
        }
        // The 480P profile's frame width and height are swapped because the recording was rotated
        // for portrait.
        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_480P);
        MediaItem item = MediaItem.Builder.newBuilder()
                .setPath(videoFile.getAbsolutePath())
                .setName(videoFile.getAbsolutePath())
                .setSize(videoFile.length())
                .setWidth(profile != null ? profile.videoFrameHeight : 0)
                .setHeight(profile != null ? profile.videoFrameWidth : 0)
                .setMimeType("video/mp4")
                .setModifiedTime(videoFile.lastModified() / 1000)
                .build();
        // The offset carries the duration in ms, capped at the limit: 10300 ms measured with a
        // maxDuration of 10 gives 10000. The 1000L keeps the product in long arithmetic.
        item.setOffset(Math.min(duration, maxDuration * 1000L));
        finishWith(item);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            // Reset and then release free the recorder, and relocking hands the camera back to
            // this activity.
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    private void finishWith(MediaItem item) {
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent();
        intent.putExtra("extra_result_items", items);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A recording in progress is finished first, which may already return the video and finish
        // the activity.
        if (recorder != null) {
            stopRecording();
        }
        releaseCamera();
        // The preview holds the released camera; openCamera puts a new one in on resume.
        ((FrameLayout) findViewById(R.id.capture_preview)).removeAllViews();
        busy = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens only when a camera was shown before; on first start the permission callback
        // opens it instead.
        if (camera == null && preview != null) {
            openCamera();
        }
    }

    @Override
    protected void onDestroy() {
        releaseRecorder();
        releaseCamera();
        super.onDestroy();
    }
}
