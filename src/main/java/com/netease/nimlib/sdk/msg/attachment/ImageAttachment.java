package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.n.a.b_2;
import com.netease.nimlib.n.f;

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
        width = f.a(json, "w");
        height = f.a(json, "h");
    }

    @Override
    protected void save(JSONObject json) {
        f.a(json, "w", width);
        f.a(json, "h", height);
    }

    @Override
    protected b_2 storageType() {
        return b_2.TYPE_IMAGE;
    }
}
