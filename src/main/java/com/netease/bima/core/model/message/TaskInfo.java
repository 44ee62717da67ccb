package com.netease.bima.core.model.message;

/**
 * One task of the assistant's task card (the mainTask and the qTaskList of /app/qtask/get), as
 * Gson reads it.
 */
public class TaskInfo {
    private int type;
    private String title;
    private String description;
    private String text;
    private String icon;
    private String url;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
