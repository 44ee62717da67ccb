package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.n.a.b_2;
import com.netease.nimlib.n.f;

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
        duration = f.b(json, "dur");
        width = f.a(json, "w");
        height = f.a(json, "h");
    }

    @Override
    protected void save(JSONObject json) {
        f.a(json, "dur", duration);
        f.a(json, "w", width);
        f.a(json, "h", height);
    }

    @Override
    protected b_2 storageType() {
        return b_2.TYPE_VIDEO;
    }

    @Override
    protected b_2 thumbType() {
        return b_2.TYPE_THUMB_VIDEO;
    }
}
