package com.netease.nim.uikit.business.session.emoji;

import java.io.Serializable;

/**
 * One sticker: its category, its file name within it, where it can be fetched from, and its file
 * type.
 */
public class Sticker implements Serializable {

    private final String catalog;

    private final String chartlet;

    private String chartletUrl;

    private String type;

    public Sticker(String catalog, String chartlet) {
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getChartlet() {
        return chartlet;
    }

    public String getUrl() {
        return chartletUrl;
    }

    public void setChartletUrl(String chartletUrl) {
        this.chartletUrl = chartletUrl;
    }

    public String getExtension() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
