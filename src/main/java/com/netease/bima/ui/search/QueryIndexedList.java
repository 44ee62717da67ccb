/*
 * A sorted, letter-grouped ListDataSource of Matchable items. keyOf files each item under the
 * leading letter that TextComparator.getLeadingUp returns, or under "#" when that is null. Groups
 * are ordered by letter position, and items within a group are compared by text, ignoring case.
 * For a non-empty query, narrow builds a new list through newFilteredList and copies in the items
 * that QueryFilter accepts.
 */
package com.netease.bima.ui.search;

import com.netease.bima.appkit.ui.tree.ListDataSource;
import com.netease.bima.appkit.ui.tree.TreeAdapter;
import com.netease.bima.core.model.Matchable;

import im.yixin.text.TextComparator;
import im.yixin.text.TextQuery;

public class QueryIndexedList<T extends Matchable> extends ListDataSource<T> {
    private final TextQuery query;

    public QueryIndexedList(TextQuery query) {
        this.query = query;
    }

    public QueryIndexedList newFilteredList(TextQuery query) {
        return new QueryIndexedList(query);
    }

    public final TextQuery getQuery() {
        return query;
    }

    @Override
    protected String keyOf(T item) {
        String key = TextComparator.getLeadingUp(textOf(item));
        return key == null ? "#" : key;
    }

    // "#" sorts before all letters
    @Override
    protected int compareKeys(String key1, String key2) {
        // Only the first character counts: "B" against "D" gives 1 - 3 = -2.
        return letterIndex(key1) - letterIndex(key2);
    }

    @Override
    protected int compareItems(T item1, T item2) {
        return TextComparator.compareIgnoreCase(textOf(item1), textOf(item2));
    }

    private static int letterIndex(String key) {
        // "#" maps to -1, and any other key maps to its first character's offset from 'A', so "A"
        // is 0 and "C" is 2.
        return "#".equals(key) ? -1 : key.charAt(0) - 'A';
    }

    private String textOf(T item) {
        return item != null ? item.getText() : null;
    }

    public QueryIndexedList narrow(TextQuery query) {
        QueryIndexedList result = this;
        // A null or empty query returns this same instance, so narrow does not always produce a
        // fresh list.
        if(query != null && !query.isEmpty()) {
            result = newFilteredList(query);
            QueryFilter filter = new QueryFilter<>(query);
            filterInto(result, filter);
        }
        return result;
    }

    protected static final class QueryFilter<T extends Matchable> implements TreeAdapter.Matcher2<T> {
        private final TextQuery query;

        protected QueryFilter(TextQuery query) {
            this.query = query;
        }

        @Override
        public boolean matches(T item) {
            // Null items never match, and the match test itself belongs to each item's matches
            // method.
            return item != null && item.matches(query);
        }
    }
}
