/*
 * Holder with one public mutable field, so title text travels as its own type.
 */
package com.netease.bima.media;

/**
 * 标题
 */

public class Title {
    public String text;

    public Title(String text) {
        this.text = text;
    }
}
