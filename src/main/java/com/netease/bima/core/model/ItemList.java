/*
 * Wraps a list of ApplyBuddy rows with bounds-checked access by index, treating a null list as
 * empty.
 */
package com.netease.bima.core.model;

import com.netease.bima.core.db.entity.ApplyBuddy;

import java.util.List;

public class ItemList {

    private final String selfId;

    private final List<ApplyBuddy> items;

    public ItemList(String selfId, List<ApplyBuddy> items) {
        this.selfId = selfId;
        this.items = items;
    }

    public final int size() {
        return items != null ? items.size() : 0;
    }

    public final String getItemName(int i) {
        // Returns the row's message text; an index outside 0..size-1, such as 3 for two rows,
        // gives null.
        return items != null && i >= 0 && i < items.size() ? items.get(i).getMsg() : null;
    }

    public final boolean containsSelf(int i) {
        // True only when the row's target account equals selfId; selfId must be non-null once the
        // index is valid.
        return items != null && i >= 0 && i < items.size() && (selfId.equals(items.get(i).getToAccid()));
    }
}
