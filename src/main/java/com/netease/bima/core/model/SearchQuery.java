/*
 * Carries one search request (its text query, limit and type list) and collects result lists for
 * messages, contacts, teams and recents through chaining setters. Those setters change this
 * instance and return it, while withTypes returns a copy that carries a filter type array.
 * containsType consults only that filter array.
 */
package com.netease.bima.core.model;

import im.yixin.text.TextQuery;

import java.util.List;

public class SearchQuery {

    public static final int[] DEFAULT_TYPES = {1, 2, 3, 4};

    private final int limit;
    private final int[] types;
    private final TextQuery query;
    private int[] filterTypes;
    private List<SearchResult> messages;
    private List<ContactItem> contacts;
    private List<TeamWithMembers> teams;
    private List<Session> recents;

    /**
     * filterTypes stays null here, so containsType returns false until withTypes has produced a
     * copy.
     */
    public SearchQuery(int[] types, int limit, TextQuery query) {
        this.types = types;
        this.limit = limit;
        this.query = query;
    }

    /**
     * Copies every field except filterTypes, which withTypes sets right afterwards. The result
     * lists are shared references, so a change made to one of those lists is seen through both
     * objects.
     */
    private SearchQuery(SearchQuery query) {
        this.types = query.types;
        this.limit = query.limit;
        this.query = query.query;
        this.messages = query.messages;
        this.contacts = query.contacts;
        this.teams = query.teams;
        this.recents = query.recents;
    }

    public final int getLimit() {
        return limit;
    }

    public final TextQuery getQuery() {
        return query;
    }

    public final List<SearchResult> getMessages() {
        return messages;
    }

    public final List<ContactItem> getContacts() {
        return contacts;
    }

    public final List<TeamWithMembers> getTeams() {
        return teams;
    }

    public final List<Session> getRecents() {
        return recents;
    }

    /**
     * Scans filterTypes, not types. For example, after withTypes(new int[]{2, 3}), containsType(3)
     * is true and containsType(1) is false.
     */
    public final boolean containsType(int type) {
        boolean contains = false;
        if (filterTypes != null) {
            for (int t : filterTypes) {
                if (t == type) {
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }

    /**
     * Result setters return the same instance, so calls can be chained on it.
     */
    public final SearchQuery setMessages(List<SearchResult> messages) {
        this.messages = messages;
        return this;
    }

    public final SearchQuery setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
        return this;
    }

    public final SearchQuery setTeams(List<TeamWithMembers> teams) {
        this.teams = teams;
        return this;
    }

    public final SearchQuery setRecents(List<Session> recents) {
        this.recents = recents;
        return this;
    }

    /**
     * The receiver keeps its own filterTypes. Passing null makes every containsType call on the
     * copy return false.
     */
    public final SearchQuery withTypes(int[] types) {
        SearchQuery updated = new SearchQuery(this);
        updated.filterTypes = types;
        return updated;
    }
}
