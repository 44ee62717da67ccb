/*
 * A member list that carries a name. It is built by fromExcluding or fromExcludingList, which copy
 * only the items whose id is not in an exclusion list. Copies made through createWithQuery do not
 * carry the name over, so hasName returns false on them for every value.
 */
package com.netease.bima.ui.search;

import com.netease.bima.core.model.MemberItem;

import im.yixin.text.TextQuery;

import java.util.Arrays;
import java.util.List;

public class NamedQueryList extends QueryIndexedList<MemberItem> {
    private String name;

    @Override
    public QueryIndexedList newFilteredList(TextQuery query) {
        return NamedQueryList.this.createWithQuery(query);
    }

    public NamedQueryList(TextQuery query) {
        super(query);
    }

    public NamedQueryList createWithQuery(TextQuery query) {
        return new NamedQueryList(query);
    }

    public final boolean hasName(String value) {
        // A null argument or an unset name both give false.
        return value != null && value.equals(name);
    }

    public static NamedQueryList fromExcluding(String name, List<? extends MemberItem> items, String... nots) {
        // Called with no exclusions, nots is an empty array and every item is kept.
        return fromExcludingList(name, items, Arrays.asList(nots));
    }

    public static NamedQueryList fromExcludingList(String name, List<? extends MemberItem> items,
                                                   List<String> nots) {
        NamedQueryList result = new NamedQueryList(null);
        result.name = name;
        if (items != null) {
            for (MemberItem item : items) {
                // Items are matched by getId against the exclusion strings, so an item whose id is
                // listed twice is still dropped only once, and duplicates in items are kept.
                if (!nots.contains(item.getId())) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
