/*
 * Keeps values in named sections for TreeAdapter. add derives a section key from each value with
 * keyOf, finds or creates that section and inserts the value in order. Sections are kept sorted by
 * compareKeys and items inside a section by compareItems, and both orders go through insertSorted,
 * which scans small lists and binary searches larger ones. Subclasses supply the key and the two
 * orders; with the defaults every value lands in one section under the empty key. filterInto
 * copies the matching items into another instance.
 */
package com.netease.bima.appkit.ui.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListDataSource<T> extends TreeAdapter<T> {
    private final List<Section<T>> groups;
    private final Comparator<Section<T>> comparator;

    public ListDataSource() {
        groups = new ArrayList<>();
        // Compares sections through this instance's compareKeys, so a subclass override decides
        // the section order.
        comparator = new Comparator<Section<T>>() {
            @Override
            public int compare(Section<T> o1, Section<T> o2) {
                return ListDataSource.this.compareKeys(o1.getName(), o2.getName());
            }
        };
    }

    /**
     * The target gets plain Sections with the same names, in this instance's order and after any
     * sections it already has, sharing the matched Item objects; sections with no match are left
     * out. Since these are not SortedSections, later add calls on the target append to them
     * instead of sorting.
     */
    public final void filterInto(ListDataSource<T> target, TreeAdapter.Matcher2<T> matcher) {
        for (Section<T> group : groups) {
            Section<T> targetGroup = new Section<>(group.getName());
            group.filterInto(targetGroup, matcher);
            if (targetGroup.items.size() > 0) {
                target.groups.add(targetGroup);
            }
        }
    }

    @Override
    protected int getGroupCount() {
        return groups.size();
    }

    @Override
    protected TreeAdapter.Section<T> getGroup(int groupIndex) {
        return groups.get(groupIndex);
    }

    protected String keyOf(T value) {
        return null;
    }

    protected int compareKeys(String key1, String key2) {
        return 0;
    }

    protected int compareItems(T item1, T item2) {
        return 0;
    }

    public final void add(T value) {
        if (value == null) {
            return;
        }

        // key cannot be null
        String key = keyOf(value);
        if (key == null) {
            key = "";
        }

        Section<T> group = null;
        // Linear search by exact name; the first section with the key wins.
        for (Section<T> g : groups) {
            if (g.getName().equals(key)) {
                group = g;
                break;
            }
        }
        if (group == null) {
            group = new SortedSection<T>(key) {
                @Override
                protected int compareValues(T value1, T value2) {
                    return compareItems(value1, value2);
                }
            };

            insertSorted(comparator, groups, group);
        }

        group.add(value);
    }

    private static <T> void insertSorted(Comparator<T> comparator, List<T> list, T t) {
        // Small lists are scanned and t goes before the first element that compares greater, so it
        // lands after any equal ones. Example: inserting c into b, d puts it at index 1.
        if (list.size() < 10) {
            for (int i = 0; i < list.size(); ++i) {
                if (comparator.compare(list.get(i), t) > 0) {
                    list.add(i, t);
                    return;
                }
            }
            list.add(t);
        } else {
            // Needs the list already sorted by comparator, which holds while every insert goes
            // through here. A match inserts at the found position; otherwise the insertion point
            // is decoded, so -4 becomes 3.
            int index = Collections.binarySearch(list, t, comparator);
            if (index < 0) index = -index - 1;

            if (index >= list.size()) {
                list.add(t);
            } else {
                list.add(index, t);
            }
        }
    }

    /**
     * A group of the list (a Section, under the name some lists use).
     */
    public static class Group<T> extends Section<T> {
        public Group(String name) {
            super(name);
        }
    }

    public static class Section<T> extends TreeAdapter.Section<T> {
        /**
         * Written directly by SortedSection and filterInto as well as by add.
         */
        protected final List<Item<T>> items;

        public Section(String name) {
            super(name);
            this.items = new ArrayList<>();
        }

        @Override
        protected List<? extends Item<T>> getItems() {
            return items;
        }

        public void add(T value) {
            items.add(new Item<>(value));
        }

        public final void filterInto(Section<T> target, Matcher2<T> matcher) {
            for (Item<T> item : items) {
                if (matcher.matches(item.value)) {
                    target.items.add(item);
                }
            }
        }
    }

    /**
     * Keeps its items ordered by compareValues; each add inserts at the sorted position instead of
     * appending.
     */
    protected static abstract class SortedSection<T> extends Section<T> implements Comparator<TreeAdapter.Section.Item<T>> {

        public SortedSection(String name) {
            super(name);
        }

        @Override
        public final void add(T value) {
            insertSorted(this, items, new Item<>(value));
        }

        protected abstract int compareValues(T value1, T value2);

        @Override
        public int compare(Item<T> lhs, Item<T> rhs) {
            return compareValues(lhs.value, rhs.value);
        }
    }
}
