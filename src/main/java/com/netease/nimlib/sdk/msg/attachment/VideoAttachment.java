/*
 * A video file attachment. It adds duration, width and height under the keys dur, w and h through
 * the load and save hooks. It overrides both storage directories, so the video and its thumbnail
 * are saved in video-specific places.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.n.a.StorageType;
import com.netease.nimlib.n.JsonHelper;

import org.json.JSONObject;

public class VideoAttachment extends FileAttachment {

    private long duration;
    private int width;
    private int height;

    public VideoAttachment() {
    }

    public VideoAttachment(String json) {
        super(json);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    protected void load(JSONObject json) {
        // Read during the superclass constructor, after the shared file keys.
        duration = JsonHelper.getLong(json, "dur");
        width = JsonHelper.getInt(json, "w");
        height = JsonHelper.getInt(json, "h");
    }

    @Override
    protected void save(JSONObject json) {
        JsonHelper.put(json, "dur", duration);
        JsonHelper.put(json, "w", width);
        JsonHelper.put(json, "h", height);
    }

    @Override
    protected StorageType storageType() {
        return StorageType.TYPE_VIDEO;
    }

    @Override
    protected StorageType thumbType() {
        // Thumbnails keep the inherited naming (md5, else URL hash, else path hash) but land in
        // this directory instead of the image thumbnail one.
        return StorageType.TYPE_THUMB_VIDEO;
    }
}
