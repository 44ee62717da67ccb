package im.yixin.media.imagepicker.option;

import java.io.Serializable;

/**
 * What the album picker offers and allows: the kind of media, single or multiple choice with an
 * upper limit, whether images and videos may be picked together, the longest video (seconds, 0
 * for any), a camera entry, and cropping. Setters return this for chaining.
 */
public class ImagePickerOption implements Serializable {
    public enum PickType {
        Image, Video, All
    }

    private PickType pickType = PickType.Image;
    private boolean multiMode = true;
    private int selectMax = 9;
    private boolean showCamera = true;
    private boolean crop;
    private boolean mixMode;
    private int maxVideoDuration;
    private int from;

    public PickType getPickType() {
        return pickType;
    }

    public ImagePickerOption setPickType(PickType pickType) {
        this.pickType = pickType;
        return this;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public ImagePickerOption setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
        return this;
    }

    public int getSelectMax() {
        return selectMax;
    }

    public ImagePickerOption setSelectMax(int selectMax) {
        this.selectMax = selectMax;
        return this;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public ImagePickerOption setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public boolean isCrop() {
        return crop;
    }

    public ImagePickerOption setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public boolean isMixMode() {
        return mixMode;
    }

    public ImagePickerOption setMixMode(boolean mixMode) {
        this.mixMode = mixMode;
        return this;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public ImagePickerOption setMaxVideoDuration(int seconds) {
        this.maxVideoDuration = seconds;
        return this;
    }

    public int getFrom() {
        return from;
    }

    public ImagePickerOption setFrom(int from) {
        this.from = from;
        return this;
    }
}
