/*
 * Generic holder pairing one page of rows with its paging metadata.
 */
package com.netease.game.data.model;

import java.util.List;

public class HttpList<T> {
    public List<T> rows;
    public HttpPage page;
}
