/*
 * An image file attachment. It adds width and height under the keys w and h through the load and
 * save hooks, and stores its files in the image directory; thumbnails stay in the inherited
 * thumbnail directory.
 */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.n.a.StorageType;
import com.netease.nimlib.n.JsonHelper;

import org.json.JSONObject;

public class ImageAttachment extends FileAttachment {

    private int width;
    private int height;

    public ImageAttachment() {
    }

    public ImageAttachment(String json) {
        super(json);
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
        // Runs inside the superclass constructor, after the shared file keys have been read.
        width = JsonHelper.getInt(json, "w");
        height = JsonHelper.getInt(json, "h");
    }

    @Override
    protected void save(JSONObject json) {
        JsonHelper.put(json, "w", width);
        JsonHelper.put(json, "h", height);
    }

    @Override
    protected StorageType storageType() {
        return StorageType.TYPE_IMAGE;
    }
}
