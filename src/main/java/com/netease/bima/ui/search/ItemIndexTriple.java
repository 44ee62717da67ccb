/*
 * Adds a mutable BadgeInfo slot to the three fixed indexes; it starts null and callers assign it
 * directly.
 */
package com.netease.bima.ui.search;

import com.netease.bima.core.badge.BadgeInfo;

public class ItemIndexTriple extends IndexTriple {
    public ItemIndexTriple(int first, int second, int third) {
        super(first, second, third);
    }

    public BadgeInfo item;
}
