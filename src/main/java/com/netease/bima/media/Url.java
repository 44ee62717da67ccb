/*
 * Holder with one public mutable field, so a URL travels as its own type.
 */
package com.netease.bima.media;

/**
 * 多媒体URL地址
 */

public class Url {
    public String url;

    public Url(String url) {
        this.url = url;
    }
}
