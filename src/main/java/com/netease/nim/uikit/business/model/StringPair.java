/*
 * Mutable holder pairing a title string with a content string. Both stay null until they are set.
 */
package com.netease.nim.uikit.business.model;

public class StringPair {
    private String title;
    private String content;

    public String getTitle() { return title; }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
