/*
 * Tracks selected ids for a picker in single-select or multi-select mode. A non-null MemberRange
 * turns multi-select on and decides which ids are selectable and how many can be picked. select
 * toggles an id within the range's end bound in multi mode, or replaces the selection in single
 * mode, and posts to selectedChanged or singleChanged. entries maps ids to SelectionEntry labels
 * for display, and readResolve rebuilds the model after deserialization.
 */
package com.netease.bima.ui.search;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.netease.bima.core.pick.PickBiz;

import im.yixin.aacex.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectionModel implements Serializable {
    /**
     * Transient final fields are not re-created by Java deserialization, so readResolve replaces a
     * deserialized instance with one that has fresh LiveData fields.
     */
    private final transient MutableLiveData<Object> selectedChanged = new MutableLiveData<>();
    private final transient MutableLiveData<Object> singleChanged = new MutableLiveData<>();

    private final List<String> selected = new ArrayList<>();

    private final Map<String, SelectionEntry> entries = new HashMap<>();

    private final boolean multiSelect;
    private final PickBiz.MemberRange source;

    public SelectionModel(PickBiz.MemberRange source) {
        this.source = source;
        // multiSelect is true only when source is non-null, which lets canSelect, isSelected and
        // select use source without a null check in multi mode.
        this.multiSelect = source != null;
    }

    private Object readResolve() {
        SelectionModel model = new SelectionModel(source);
        model.selected.addAll(selected);
        model.entries.putAll(entries);
        return model;
    }

    public final LiveData<Object> getSelectedChanged() {
        return selectedChanged;
    }

    public final LiveData<Object> getSingleChanged() {
        return singleChanged;
    }

    public final boolean isMultiSelect() {
        return multiSelect;
    }

    public final List<String> getSelectedList() {
        // Returns a copy, so callers cannot change the selection through it.
        return new ArrayList<>(selected);
    }

    public final boolean canSelect(String id) {
        // In single mode any id is selectable. In multi mode only ids the range reports through
        // excludesMember are selectable.
        return !multiSelect || source.excludesMember(id);
    }

    public final boolean isSelected(String id) {
        // In multi mode, ids the range already contains count as selected even though they are not
        // in the list.
        return selected.contains(id) || multiSelect && source.containsMember(id);
    }

    public final boolean toggle(String id) {
        return select(id);
    }

    public final boolean toggleSingle(String id) {
        return select(id);
    }

    private boolean select(String id) {
        boolean value = false;
        if (!TextUtils.isEmpty(id)) {
            if (multiSelect) {
                if (source.excludesMember(id)) {
                    if (selected.contains(id)) {
                        selected.remove(id);
                    } else {
                        // With getEnd 5 and five ids already selected, adding a sixth returns
                        // false and posts nothing. Removing an id is still allowed.
                        if (selected.size() == source.getEnd()) {
                            return false;
                        }
                        selected.add(id);
                    }
                    selectedChanged.postValue(null);
                    value = true;
                }
            } else {
                // Single mode always replaces the selection and posts, even when the same id is
                // selected again.
                selected.clear();
                selected.add(id);
                singleChanged.postValue(null);
                value = true;
            }
        }
        return value;
    }

    public final void putEntry(String id, SelectionEntry entry) {
        entries.put(id, entry);
    }

    public final SelectionEntry getEntry(String id) {
        return entries.get(id);
    }

    public final Map<String, String> getLabels() {
        // Labels come from each entry's label field; an id without a stored entry has no label.
        return CollectionUtil.transform(entries, new Function<SelectionEntry, String>() {
            @Override
            public String apply(SelectionEntry entry) {
                return entry.label;
            }
        });
    }

    public final void notifyLimit() {
        // Posts only in multi mode once the count reaches getStart. For example, with a start of
        // 2, the post happens at two or more selected ids.
        if (multiSelect && selected.size() >= source.getStart()) {
            singleChanged.postValue(null);
        }
    }

    /**
     * Serializable so that stored entries survive with the model through readResolve.
     */
    public static final class SelectionEntry implements Serializable {
        public String key;
        public String label;

        public SelectionEntry(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }
}
