/*
 * Gson model for the "notify" object read from a feed message's ext JSON: an outer link plus a
 * nested source that carries a title, image, link and info type, all read through getters.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeedLinkInfo {
    @Expose
    @SerializedName("source")
    private LinkSource source;

    @Expose
    @SerializedName("link")
    private String link;

    public String getLink(){
        return link;
    }

    public LinkSource getSource(){
        return source;
    }

    /**
     * Holds what the preview shows (image or title), its own link and its info type; the outer
     * object's link is kept separately.
     */
    public class LinkSource{
        @Expose
        @SerializedName("title")
        private String title;

        @Expose
        @SerializedName("image")
        private String image;

        @Expose
        @SerializedName("link")
        private String link;

        @Expose
        @SerializedName("infoType")
        private String infoType;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getLink(){
            return link;
        }

        public String getInfoType(){
            return infoType;
        }

        /**
         * The comparison is null-safe, so a missing infoType counts as not video; only the exact
         * lowercase value "video" matches.
         */
        public boolean isVideo(){
            return TextUtils.equals("video",getInfoType());
        }
    }
}
