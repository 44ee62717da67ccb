/*
 * Starts the image picker, camera and preview screens for a result, from an Activity or a support
 * Fragment. selectImage and takePicture store the option in the shared ImagePicker instance before
 * starting the screen, so the option is handed over through that instance and not the Intent. The
 * result comes back with requestTag to the caller's onActivityResult.
 */
package im.yixin.media;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.netease.bima.media.MediaItem;

import im.yixin.media.imagepicker.ImagePicker;
import im.yixin.media.imagepicker.option.ImagePickerOption;
import im.yixin.media.imagepicker.ui.ImageGridActivity;
import im.yixin.media.imagepicker.ui.ImagePreviewActivity;
import im.yixin.media.imagepicker.ui.ImagePreviewDelActivity;
import im.yixin.media.imagepicker.ui.ImageTakeActivity;

import java.util.ArrayList;

public class ImagePickerLauncher {

    private static final String TAG = ImagePickerLauncher.class.getName();

    public static void selectImage(
            Activity activity,
            int requestTag,
            @NonNull ImagePickerOption option
    ) {
        ImagePicker.getInstance().setOption(option);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        activity.startActivityForResult(intent, requestTag);
    }

    /**
     * The fragment must be attached so that getActivity() is not null. The result goes to the
     * fragment's onActivityResult.
     */
    public static void selectImage(
            Fragment fragment,
            int requestTag,
            @NonNull ImagePickerOption option
    ) {
        ImagePicker.getInstance().setOption(option);
        Intent intent = new Intent(fragment.getActivity(), ImageGridActivity.class);
        fragment.startActivityForResult(intent, requestTag);
    }

    public static void takePicture(
            Activity activity,
            int requestTag,
            @NonNull ImagePickerOption option
    ) {
        ImagePicker.getInstance().setOption(option);
        Intent intent = new Intent(activity, ImageTakeActivity.class);
        activity.startActivityForResult(intent, requestTag);
    }

    public static void takePicture(
            Fragment fragment,
            int requestTag,
            @NonNull ImagePickerOption option
    ) {
        ImagePicker.getInstance().setOption(option);
        Intent intent = new Intent(fragment.getActivity(), ImageTakeActivity.class);
        fragment.startActivityForResult(intent, requestTag);
    }

    /**
     * Always opens at position 0. The list goes in as a Serializable extra, so every MediaItem
     * must be serializable, and these keys must match what the preview screen reads.
     */
    public static void previewImage(
            Activity activity,
            ArrayList<MediaItem> items,
            int requestTag
    ) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra("extra_image_items", items);
        intent.putExtra("selected_image_position", 0);
        activity.startActivityForResult(intent, requestTag);
    }

    /**
     * Like previewImage, but it opens the deletable preview at the given position.
     */
    public static void previewImageWithDelete(
            Activity activity,
            int position,
            ArrayList<MediaItem> items,
            int requestTag
    ) {
        Intent intent = new Intent(activity, ImagePreviewDelActivity.class);
        intent.putExtra("extra_image_items", items);
        intent.putExtra("selected_image_position", position);
        activity.startActivityForResult(intent, requestTag);
    }
}
