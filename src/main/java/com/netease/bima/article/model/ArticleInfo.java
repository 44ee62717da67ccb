package com.netease.bima.article.model;

import java.io.Serializable;

/**
 * An article of the news feeds as the complaint screen reports it (NewsInfoConverter fills it).
 */
public class ArticleInfo implements Serializable {

    public String id;
    public String time;
    public String summary;
    public String url;
    public String title;
    public String cover;
    public String author;
    public String type;

    /**
     * The feed media type of the complaint: 3 for a video, 4 for any other article (the eventType
     * values of FeedEntity).
     */
    public int getMediaType() {
        return "video".equals(type) ? 3 : 4;
    }
}
