/*
 * Post with a list of images read from the JSON field imgList; the list is null when the field is
 * absent.
 */
package com.netease.bima.core.post.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImagePost extends Post {

    @Expose
    @SerializedName("imgList")
    private List<Image> images;

    public ImagePost() {
        images = null;
    }

    public List<Image> getImages() {
        return images;
    }
}
