/*
 * A session list with one extra group, starHeader under the key "*", placed after all the letter
 * groups. addItem puts a session into that extra group, while the inherited add sorts it into the
 * letter groups. applyQuery, which narrow uses, filters the letter groups and the extra group into
 * a new list. fromList chooses the target for each item.
 */
package com.netease.bima.ui.search;

import com.netease.bima.appkit.ui.tree.ListDataSource;
import com.netease.bima.appkit.ui.tree.TreeAdapter;
import com.netease.bima.core.model.Session;

import im.yixin.text.TextQuery;

import java.util.List;

public class GroupedPersonList extends QueryIndexedList<Session> {
    private final ListDataSource.Group<Session> starHeader = new ListDataSource.Group<Session>("*");

    @Override
    public QueryIndexedList narrow(TextQuery query) {
        return applyQuery(query);
    }

    @Override
    public QueryIndexedList newFilteredList(TextQuery query) {
        return GroupedPersonList.this.createWithQuery(query);
    }

    public GroupedPersonList(TextQuery query) {
        super(query);
    }

    public GroupedPersonList createWithQuery(TextQuery query) {
        return new GroupedPersonList(query);
    }

    public final void addItem(Session item) {
        starHeader.add(item);
    }

    @Override
    protected int getGroupCount() {
        return super.getGroupCount() + 1;
    }

    @Override
    protected TreeAdapter.Section<Session> getGroup(int index) {
        // The index equal to the base group count selects starHeader. With 3 letter groups,
        // indexes 0 to 2 are letter groups and 3 is the extra group.
        return index == super.getGroupCount() ? starHeader : super.getGroup(index);
    }

    public GroupedPersonList applyQuery(TextQuery query) {
        GroupedPersonList result = this;
        // A null or empty query returns this same instance rather than a copy.
        if (query != null && !query.isEmpty()) {
            result = createWithQuery(query);
            QueryFilter<Session> filter = new QueryFilter<Session>(query);
            filterInto(result, filter);
            starHeader.filterInto(result.starHeader, filter);
        }
        return result;
    }

    public static GroupedPersonList fromList(List<? extends Session> items, boolean filter) {
        GroupedPersonList result = new GroupedPersonList(null);
        if (items != null) {
            for (Session item : items) {
                // When filter is true, sessions whose isActive is false go to the extra group and
                // the rest go to the letter groups. When filter is false, every session goes to
                // the letter groups.
                if (filter && !item.isActive()) {
                    result.addItem(item);
                } else {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
