/*
 * Plain paging metadata with index, size, object total and page total.
 */
package com.netease.game.data.model;

public class HttpPage {
    public int pageIndex;
    public int pageSize;
    public int objTotal;
    public int pageTotal;
}
