/*
 * Adapts SelectionModel to items of any type. keyFunction turns an item into its id, and
 * entryFunction turns it into a SelectionEntry that is stored after a successful toggle. canSelect
 * and isSelected reject null items and empty ids before asking the model.
 */
package com.netease.bima.ui.search;

import android.arch.core.util.Function;
import android.text.TextUtils;

public final class SelectionBinder<T> {
    private final Function<T, String> keyFunction;
    private final Function<T, SelectionModel.SelectionEntry> entryFunction;

    public SelectionBinder(Function<T, String> keyFunction, Function<T, SelectionModel.SelectionEntry> entryFunction) {
        this.keyFunction = keyFunction;
        this.entryFunction = entryFunction;
    }

    public final boolean canSelect(SelectionModel selector, T obj) {
        String id = obj != null ? keyFunction.apply(obj) : null;
        return !TextUtils.isEmpty(id) && selector.canSelect(id);
    }

    public final boolean isSelected(SelectionModel selector, T obj) {
        String id = obj != null ? keyFunction.apply(obj) : null;
        return !TextUtils.isEmpty(id) && selector.isSelected(id);
    }

    public final boolean select(SelectionModel selector, T obj) {
        String id = obj != null ? keyFunction.apply(obj) : null;
        // A null item gives a null id, which the model's select rejects by returning false.
        // toggleSingle also returns true when an id is removed in multi-select mode, so the entry
        // is written on removal as well as on addition.
        boolean selected = selector.toggleSingle(id);
        if (selected) {
            // entryFunction may be null; then only the selection changes and no label is recorded.
            SelectionModel.SelectionEntry entry = entryFunction != null ? entryFunction.apply(obj) : null;
            if (entry != null) {
                selector.putEntry(id, entry);
            }
        }
        return selected;
    }
}
