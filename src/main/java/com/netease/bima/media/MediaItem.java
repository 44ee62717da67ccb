/*
 * Describes a media file by path, name, size, dimensions, MIME type, modification time, transfer
 * progress and offset, mostly assembled through its Builder. Equality goes by name alone, ignoring
 * case, and hashCode folds case the same way so the two agree. The natural order puts newer items
 * first and, for equal times, non-video items before videos. Builder.from copies an item through
 * its getters, then build passes the fields to the private constructor and applies progress and
 * offset through setters.
 */
package com.netease.bima.media;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class MediaItem implements Serializable, Comparable {
    /**
     * 媒体资源路径
     */
    private String path;
    /**
     * 媒体资源名称
     */
    private String name;
    /**
     * 资源大小，b
     */
    private long   size;
    /**
     * 图片或者视频的宽度
     */
    private int    width;
    /**
     * 图片或者视频的高度
     */
    private int    height;
    /**
     * 媒体资源的类型
     */
    private String mimeType;
    /**
     * 修改日期
     */
    private long   modifiedTime;
    /**
     * 上传或者下载的进度
     */
    private long   progress;

    /**
     * Has a public setter, so unlike progress it can change after building.
     */
    private long offset;

    /**
     * Sets only the name; every other field stays 0 or null.
     */
    public MediaItem(String name) {
        this.name = name;
    }

    /**
     * Called only from Builder.build, which sets progress and offset after this returns.
     */
    private MediaItem(long progress, String path, String name, long size, int width, int height, String mimeType,
                      long modifiedTime) {
        this.path = path;
        this.name = name;
        this.size = size;
        this.width = width;
        this.height = height;
        this.mimeType = mimeType;
        this.modifiedTime = modifiedTime;
    }

    public long getProgress() {
        return progress;
    }

    /**
     * Private, so outside this class progress can only be given through the Builder.
     */
    private void setProgress(long progress) {
        this.progress = progress;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getMimeType() {
        // A null type becomes the empty string, so callers can use string methods on the result
        // without a null check.
        return mimeType != null ? mimeType : "";
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public boolean isVideo() {
        // Matches any MIME type containing "video", such as video/mp4; an unset type gives false.
        return getMimeType() != null && getMimeType().contains("video");
    }

    /**
     * 按修改时间降序排列；修改时间相同时，非视频排在视频前面。
     */
    public int compareForSort(@NonNull MediaItem f) {
        if(this.modifiedTime != f.modifiedTime ){
            // Times 200 and 100 give -1, so the item with 200 sorts first.
            return  this.modifiedTime > f.modifiedTime ? -1 : 1;
        }else {
            if(this.isVideo()  && f.isVideo()){
                return 0;
            }else if(!this.isVideo()  && !f.isVideo()){
                return 0;
            }else {
                // A video compared with an image at the same time gives 1, placing the video after
                // it.
                return this.isVideo()  ? 1 : -1;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        // Any object that is not a MediaItem, null included, is unequal.
        if (!(o instanceof MediaItem)) {
            return false;
        }
        MediaItem other = (MediaItem) o;
        // Names compare ignoring case, so "A.jpg" equals "a.JPG"; two null names are also equal.
        return this.name != null ? this.name.equalsIgnoreCase(other.name) : other.name == null;
    }

    @Override
    public int hashCode() {
        if (name == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < name.length(); i++) {
            // Upper then lower case per char is the same fold equalsIgnoreCase applies, so equal
            // names hash alike; "Ab" gives 31 * 97 + 98 = 3105.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
        }
        return h;
    }

    @Override
    public int compareTo(@NonNull Object o) {
                // Throws ClassCastException for anything that is not a MediaItem.
                return compareForSort((MediaItem) o);
    }




    public static final class Builder {
        private String path;
        private String name;
        private long   size;
        private int    width;
        private int    height;
        private String mimeType;
        private long   modifiedTime;
        private long   progress;
        private long   offset;

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Offset is not copied, so it starts at 0 unless set; a null MIME type comes back as the
         * empty string.
         */
        public static Builder from(MediaItem mi) {
            return newBuilder()
                    .setProgress(mi.getProgress())
                    .setPath(mi.getPath())
                    .setName(mi.getName())
                    .setSize(mi.getSize())
                    .setWidth(mi.getWidth())
                    .setHeight(mi.getHeight())
                    .setMimeType(mi.getMimeType())
                    .setModifiedTime(mi.getModifiedTime());
        }

        public Builder setProgress(long progress) {
            this.progress = progress;
            return this;
        }

        public Builder setOffset(long offset) {
            this.offset = offset;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public Builder setModifiedTime(long modifiedTime) {
            this.modifiedTime = modifiedTime;
            return this;
        }

        public MediaItem build() {
            MediaItem mi = new MediaItem(progress, path, name, size, width, height, mimeType, modifiedTime);
            // Progress and offset are applied by setters once the item exists.
            mi.setProgress(progress);
            mi.setOffset(offset);
            return mi;
        }
    }
}
