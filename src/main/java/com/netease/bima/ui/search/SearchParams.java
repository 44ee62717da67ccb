/*
 * Carries search settings. The ids, limit and query are fixed at construction. Members and extras
 * are set through withMembers and withExtras, which change this object and return it. Types are
 * set through withTypes, which returns a copy. The copy constructor carries everything except
 * types, so the original keeps its own types unchanged.
 */
package com.netease.bima.ui.search;

import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.model.TeamItem;

import im.yixin.text.TextQuery;

import java.util.List;

public class SearchParams {
    /**
     * Example input for withTypes: with these types, hasType(2) is true and hasType(3) is false.
     */
    public static final int[] DEFAULT_TYPES = new int[]{1, 2};
    private final TextQuery query;
    private final int[] ids;
    private final int limit;
    private List<ContactItem> members;
    private List<TeamItem> extras;
    private int[] types;

    public SearchParams(int[] ids, int limit, TextQuery query) {
        this.ids = ids;
        this.limit = limit;
        this.query = query;
    }

    private SearchParams(SearchParams params) {
        this.ids = params.ids;
        this.limit = params.limit;
        this.query = params.query;
        // The members and extras lists are shared by reference between the original and the copy.
        this.members = params.members;
        this.extras = params.extras;
    }

    public final int getLimit() {
        return limit;
    }

    public final TextQuery getQuery() {
        return query;
    }

    public final List<ContactItem> getMembers() {
        return members;
    }

    public final List<TeamItem> getExtras() {
        return extras;
    }

    public final boolean hasType(int type) {
        // When no types were set, hasType returns false for every type.
        if (types != null) {
            for (int item : types) {
                if (item == type) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public final SearchParams withMembers(List<ContactItem> members) {
        this.members = members;
        return this;
    }

    public final SearchParams withExtras(List<TeamItem> extras) {
        this.extras = extras;
        return this;
    }

    public final SearchParams withTypes(int[] types) {
        SearchParams params = new SearchParams(this);
        params.types = types;
        return params;
    }
}
