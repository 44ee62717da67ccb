/*
 * Starts the system camera with an output file in the app's cache and turns the finished file into
 * a one-item result. onCreate chooses the file and launches the capture. onSaveInstanceState keeps
 * the file path, so that if the screen is recreated while the camera is open, onCreate restores
 * the path instead of launching again. onActivityResult reads the file's header for size and type,
 * then finishes.
 */
package im.yixin.media.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.netease.bima.media.MediaItem;
import com.netease.bima.util.FileUriUtil;

import im.yixin.media.BMImageLoader;
import im.yixin.media.R;
import im.yixin.media.util.ImageUtil;
import im.yixin.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes one picture with the device's camera app into a file of its own, and returns it as
 * "extra_result_items" (RESULT_OK). Without a camera app, or when the picture is not taken, it
 * returns RESULT_CANCELED.
 */
public class ImageTakeActivity extends ImageBaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    private static final String KEY_FILE = "take_file";

    private File output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved path means a capture is already under way; launching again would point the
        // camera at a different file.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_FILE) != null) {
            output = new File(savedInstanceState.getString(KEY_FILE));
            return;
        }
        // Uses the external cache when there is one and the internal cache otherwise; the
        // timestamp gives each shot its own file name.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        output = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no app handles the capture intent, the user is told and the screen finishes as
        // cancelled.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.showToast(this, R.string.picker_camera_unavailable);
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        // The file is turned into a Uri by FileUriUtil, and the flag below lets the camera app
        // write to it.
        Uri uri = FileUriUtil.getUriWithContext(this, output);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (output != null) {
            outState.putString(KEY_FILE, output.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // A missing or empty file counts as a failed shot even when the camera reports RESULT_OK.
        if (resultCode == Activity.RESULT_OK && output != null && output.length() > 0) {
            // Only the header is decoded, so width, height and MIME type are read without loading
            // the pixels.
            BitmapFactory.Options options = ImageUtil.getOptions(output.getAbsolutePath());
            // The modified time is divided by 1000 into seconds, the same unit as the
            // DATE_MODIFIED values the album reads.
            MediaItem item = MediaItem.Builder.newBuilder()
                    .setPath(output.getAbsolutePath())
                    .setName(output.getAbsolutePath())
                    .setSize(output.length())
                    .setWidth(options.outWidth)
                    .setHeight(options.outHeight)
                    .setMimeType(options.outMimeType != null ? options.outMimeType : "image/jpeg")
                    .setModifiedTime(output.lastModified() / 1000)
                    .build();
            ArrayList<MediaItem> items = new ArrayList<>();
            items.add(item);
            Intent result = new Intent();
            result.putExtra("extra_result_items", items);
            setResult(Activity.RESULT_OK, result);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void clearRequest() {
    }

    @Override
    public void clearMemoryCache() {
        BMImageLoader.clearMemoryCache();
    }
}
