/*
 * Holder with one public mutable field, so a path travels as its own type.
 */
package com.netease.bima.media;

/**
 * 本地文件地址
 */

public class FilePath {
    public String path;

    public FilePath(String path) {
        this.path = path;
    }
}
