/*
 * A QueryIndexedList of ContactItem whose narrowed copies are made by createWithQuery, so a
 * subclass that overrides createWithQuery changes what narrow returns. fromList builds an
 * unfiltered list with a null query and treats a null input list as empty.
 */
package com.netease.bima.ui.search;

import com.netease.bima.core.model.ContactItem;

import im.yixin.text.TextQuery;

import java.util.List;

public class FriendList extends QueryIndexedList<ContactItem> {
    @Override
    public QueryIndexedList newFilteredList(TextQuery query) {
        return FriendList.this.createWithQuery(query);
    }

    public FriendList(TextQuery query) {
        super(query);
    }

    public FriendList createWithQuery(TextQuery query) {
        return new FriendList(query);
    }

    public static FriendList fromList(List<? extends ContactItem> items) {
        FriendList result = new FriendList(null);
        if (items != null) {
            for (ContactItem item : items) {
                result.add(item);
            }
        }
        return result;
    }
}
