package im.yixin.media.imagepicker.option;

/**
 * The defaults: images only, multiple choice up to 9, camera entry shown, no cropping. Each call
 * gives a fresh option, so a caller's changes don't reach the next caller.
 */
public class DefaultImagePickerOption {
    public static ImagePickerOption getInstance() {
        return new ImagePickerOption();
    }
}
