/*
 * Exercises the selection rules of the shared ImagePicker instance. Each test sets a fresh option
 * through picker(). setOption also empties the selection, so the tests don't depend on run order.
 * select takes an item and a duration in milliseconds and returns a status code.
 */
package im.yixin.media.imagepicker;

import com.netease.bima.media.MediaItem;

import org.junit.Test;

import im.yixin.media.imagepicker.option.ImagePickerOption;

import static org.junit.Assert.assertEquals;

/**
 * What the album grid lets a person choose: the count limit, the kinds a launch allows, video
 * length, and images and a video not mixed.
 */
public class PickerSelectionTest {

    private static MediaItem item(String name, String mime) {
        return MediaItem.Builder.newBuilder().setName(name).setPath("/sdcard/DCIM/" + name).setMimeType(mime).build();
    }

    private static ImagePicker picker(ImagePickerOption option) {
        // A single shared instance, so option and selection carry over between calls until
        // setOption replaces them.
        ImagePicker picker = ImagePicker.getInstance();
        picker.setOption(option);
        return picker;
    }

    @Test
    public void multiModeStopsAtTheLimitAndKeepsImagesAndVideosApart() {
        ImagePicker picker = picker(new ImagePickerOption().setPickType(ImagePickerOption.PickType.All)
                .setMultiMode(true).setSelectMax(2).setMixMode(false).setMaxVideoDuration(10));
        // Max 2 with mixing off: an image is accepted, then a video is refused as mixing. The
        // second image is accepted and a third is over the limit.
        assertEquals(ImagePicker.SELECT_OK, picker.select(item("a.jpg", "image/jpeg"), 0));
        assertEquals(ImagePicker.SELECT_NO_MIX, picker.select(item("v.mp4", "video/mp4"), 5000));
        assertEquals(ImagePicker.SELECT_OK, picker.select(item("b.jpg", "image/jpeg"), 0));
        assertEquals(ImagePicker.SELECT_OVER_LIMIT, picker.select(item("c.jpg", "image/jpeg"), 0));
        // choosing one already chosen changes nothing
        assertEquals(ImagePicker.SELECT_OK, picker.select(item("A.JPG", "image/jpeg"), 0));
        picker.unselect(item("b.jpg", "image/jpeg"));
        // Of a.jpg and b.jpg, only a.jpg remains.
        assertEquals(1, picker.getSelected().size());
        // a new launch starts with nothing chosen
        picker(new ImagePickerOption().setMultiMode(true).setSelectMax(9));
        assertEquals(0, picker.getSelected().size());
    }

    @Test
    public void typeAndLengthRulesAndSingleModeReplaces() {
        ImagePicker picker = picker(new ImagePickerOption().setPickType(ImagePickerOption.PickType.Video)
                .setMultiMode(false).setMaxVideoDuration(10));
        // Only videos are allowed, so an image is refused by type.
        assertEquals(ImagePicker.SELECT_TYPE_NOT_ALLOWED, picker.select(item("a.jpg", "image/jpeg"), 0));
        // The limit of 10 is set against durations in milliseconds. 10001 ms is too long and 10000
        // ms, exactly at the limit, passes.
        assertEquals(ImagePicker.SELECT_VIDEO_TOO_LONG, picker.select(item("long.mp4", "video/mp4"), 10001));
        assertEquals(ImagePicker.SELECT_OK, picker.select(item("one.mp4", "video/mp4"), 10000));
        // Single mode replaces the chosen video instead of adding a second one.
        assertEquals(ImagePicker.SELECT_OK, picker.select(item("two.mp4", "video/mp4"), 3000));
        assertEquals("two.mp4", picker.getSelected().get(0).getName());
        assertEquals(1, picker.getSelected().size());
    }
}
