package com.netease.bima.core.proto;

/**
 * Keyword user search on "/ncs/simpleQueryUser", using only the base paging and parsing.
 */
public class SimpleQueryUser extends SimpleQueryBase {
    public SimpleQueryUser(String keyword, long length, long offset) {
        super(keyword, length, offset);
    }

    @Override
    protected String getApiName() {
        return "/ncs/simpleQueryUser";
    }
}
