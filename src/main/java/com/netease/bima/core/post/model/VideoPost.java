/*
 * Post carrying videos read from videoList, each with a cover and a duration; the list is null
 * when the field is absent.
 */
package com.netease.bima.core.post.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoPost extends Post {

    @Expose
    @SerializedName("videoList")
    private List<VideoItem> videos;

    public VideoPost() {
        videos = null;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }

    /**
     * Gson model of one video entry; duration reads 0 when the field is missing.
     */
    public static class VideoItem {
        @Expose
        @SerializedName("cover")
        private String cover;
        @Expose
        @SerializedName("duration")
        private long duration;

        public VideoItem() {
        }

        public String getCover() {
            return cover;
        }

        public long getDuration() {
            return duration;
        }
    }
}
