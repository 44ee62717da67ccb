/*
 * Holder for the accids and users collected by a user query.
 */
package com.netease.bima.core.proto;

import com.netease.bima.core.db.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryResult {
    public List<String> accids;
    public List<UserInfo> users;

    /**
     * Starts both lists empty, so code that appends to them finds lists rather than null.
     */
    public static QueryResult create() {
        QueryResult result = new QueryResult();
        result.users = new ArrayList<>();
        result.accids = new ArrayList<>();
        return result;
    }
}
