/*
 * A FriendList with an extra "*" group placed first, ahead of the letter groups, whose indexes
 * shift down by one. narrow and newFilteredList both produce StarFriendList instances through
 * createWithQuery2, and createWithQuery is overridden to do the same. applyQueryFilter filters
 * both the letter groups and the star group into the new list. fromList2 adds every item through
 * add, so the star group starts empty.
 */
package com.netease.bima.ui.search;

import com.netease.bima.appkit.ui.tree.ListDataSource;
import com.netease.bima.appkit.ui.tree.TreeAdapter;
import com.netease.bima.core.model.ContactItem;

import im.yixin.text.TextQuery;

import java.util.List;

public class StarFriendList extends FriendList {
    private final ListDataSource.Group<ContactItem> starHeader = new ListDataSource.Group<ContactItem>("*");

    @Override
    public FriendList createWithQuery(TextQuery query) {
        return createWithQuery2(query);
    }

    @Override
    public QueryIndexedList narrow(TextQuery query) {
        return applyQueryFilter(query);
    }

    @Override
    public QueryIndexedList newFilteredList(TextQuery query) {
        return createWithQuery2(query);
    }

    public StarFriendList(TextQuery query) {
        super(query);
    }

    public StarFriendList createWithQuery2(TextQuery query) {
        return new StarFriendList(query);
    }

    @Override
    protected int getGroupCount() {
        return super.getGroupCount() + 1;
    }

    @Override
    protected TreeAdapter.Section<ContactItem> getGroup(int index) {
        // Index 0 is starHeader; index 2 maps to base group 1.
        return index > 0 ? super.getGroup(index - 1) : starHeader;
    }

    public StarFriendList applyQueryFilter(TextQuery query) {
        StarFriendList result = this;
        // A null or empty query returns this same instance rather than a filtered copy.
        if (query != null && !query.isEmpty()) {
            result = createWithQuery2(query);
            QueryFilter<ContactItem> filter = new QueryFilter<ContactItem>(query);
            filterInto(result, filter);
            starHeader.filterInto(result.starHeader, filter);
        }
        return result;
    }

    public static StarFriendList fromList2(List<? extends ContactItem> items) {
        StarFriendList result = new StarFriendList(null);
        if (items != null) {
            for (ContactItem item : items) {
                result.add(item);
            }
        }
        return result;
    }
}
