/*
 * Gson-serializable holder for shared content made of text, title, link and image, each written
 * under the key of the same name. The constructor sets all four, and the class offers getters but
 * no setters.
 */
package com.netease.bima.core.message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShareContent implements Serializable {
    @SerializedName("text")
    @Expose
    private String text;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("link")
    @Expose
    private String link;

    @SerializedName("image")
    @Expose
    private String image;

    public ShareContent(String text, String title, String link, String image) {
        this.text = text;
        this.title = title;
        this.link = link;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

}
