package com.netease.bima.appkit.util;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * Items of one page of a list.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * The items of page pageIndex (from 0) of the list, PAGE_SIZE a page; empty past the end.
     */
    public static <T> List<T> slice(List<T> list, int pageIndex) {
        List<T> page = new ArrayList<>();
        if (list == null || pageIndex < 0) {
            return page;
        }
        int from = pageIndex * PAGE_SIZE;
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
            page.add(list.get(i));
        }
        return page;
    }
}
