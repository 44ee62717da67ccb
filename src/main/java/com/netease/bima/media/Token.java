/*
 * Holder with one public mutable field, so a token travels as its own type.
 */
package com.netease.bima.media;

/**
 * 云服务Token
 */

public class Token {
    public String token;

    public Token(String token) {
        this.token = token;
    }

}
