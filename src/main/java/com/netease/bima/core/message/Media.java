/*
 * Metadata for an image or video file, read and written by Gson under the field names, plus a
 * video flag kept only in code. getLocalPath derives a cache location under the pictures directory
 * from md5 or a hash of url, and isDownloaded checks whether that file exists. fromUploadItem
 * builds a Media from a MediaItem and copies its file into that location; toUploadItem goes the
 * other way but carries only url, width, height and mime type.
 */
package com.netease.bima.core.message;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.netease.bima.media.MediaItem;
import com.netease.bima.storage.StorageDirs;
import org.apache.commons.io.FileUtils;

import im.yixin.app.AppProfile;
import im.yixin.util.md5.MD5;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

public class Media implements Serializable {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("url")
    @Expose
    public String url;

    @SerializedName("md5")
    @Expose
    public String md5;

    @SerializedName("mimeType")
    @Expose
    public String mimeType;

    @SerializedName("size")
    @Expose
    public long size;

    @SerializedName("duration")
    @Expose
    public long duration;

    @SerializedName("width")
    @Expose
    public int width;

    @SerializedName("height")
    @Expose
    public int height;

    @SerializedName("oss")
    @Expose
    public String oss;

    /**
     * Not exposed to Gson, so it is set only in code, such as through MediaBuilder; isVideo falls
     * back to it when the mime type does not mention video.
     */
    public boolean video;


    @Override
    public String toString() {
        return "Media{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", md5='" + md5 + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", oss=" + oss +
                ", video=" + video +
                '}';
    }

    public boolean isDownloaded() {
        // Any exception while building the path or checking the file is printed and read as not
        // downloaded.
        try {
            return new File(getLocalPath()).exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasUrl() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * The key is md5 when present, else the MD5 hex of url; the file name is name when present,
     * else the key. Example: with md5 and name empty, both key and name are the url hash. Changing
     * md5, name or url moves the expected file, so isDownloaded can turn false.
     */
    public String getLocalPath() {
        String md5Local;
        if (!TextUtils.isEmpty(md5)) {
            md5Local = md5;
        } else {
            md5Local = MD5.strHex(url);
        }
        String nameLocal = !TextUtils.isEmpty(name) ? name : md5Local;

        return StorageDirs.buildKeyPath(StorageDirs.PictureDir.getPicturesDirFor(AppProfile.getContext()), md5Local, nameLocal);
    }

    public boolean isGif() {
        // Case-sensitive substring check; a null or empty mime type gives false.
        return TextUtils.isEmpty(mimeType) ? false : mimeType.contains("gif");
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVideo() {
        // Unlike isGif, the mime type is lowercased first, so "Video/mp4" counts; otherwise the
        // video flag decides.
        return (!TextUtils.isEmpty(getMimeType()) && getMimeType().toLowerCase().contains("video")) ? true : video;
    }

    public static Media fromUploadItem(MediaItem item) {
        // item.getName() is treated as the source file path: its MD5 becomes md5 and the copy
        // below reads from it, while item.getPath() becomes name and getOffset() the duration. url
        // is left unset.
        Media media = MediaBuilder.newBuilder().setDuration(item.getOffset())
                .setHeight(item.getHeight())
                .setWidth(item.getWidth())
                .setMd5(MD5.getFileMD5(item.getName()))
                .setMimeType(item.getMimeType())
                .setName(item.getPath())
                .setSize(item.getSize())
                .setVideo(item.isVideo())
                .build();
        // The copy must follow build, since getLocalPath needs md5 and name; on success
        // isDownloaded turns true and the file date is kept. An IOException is printed and the
        // Media is still returned.
        try {
            FileUtils.copyFile(new File(item.getName()), new File(media.getLocalPath()), true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return media;
    }

    public MediaItem toUploadItem() {
        // The url becomes the item's name; size, duration, md5 and the video flag are not passed
        // on.
        MediaItem item = MediaItem.Builder
                .newBuilder()
                .setName(getUrl())
                .setWidth(getWidth())
                .setHeight(getHeight())
                .setMimeType(getMimeType())
                .build();
        return item;
    }


    /**
     * Has no setters for url or oss, so build always leaves them null.
     */
    private static final class MediaBuilder {
        private String name;
        private String url;
        private String md5;
        private String mimeType;
        private long size;
        private long duration;
        private int width;
        private int height;
        private String oss;
        private boolean video;

        private static MediaBuilder newBuilder() {
            return new MediaBuilder();
        }

        public MediaBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public MediaBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public MediaBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public MediaBuilder setSize(long size) {
            this.size = size;
            return this;
        }

        public MediaBuilder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public MediaBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public MediaBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public MediaBuilder setVideo(boolean video) {
            this.video = video;
            return this;
        }

        public Media build() {
            Media media = new Media();
            media.name = name;
            media.duration = duration;
            media.height = height;
            media.md5 = md5;
            media.mimeType = mimeType;
            media.size = size;
            media.url = url;
            media.width = width;
            media.oss = oss;
            media.video = video;
            return media;
        }
    }

    /**
     * Only duration, width and height have setters; the other fields are public and written
     * directly.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
