/*
 * Base for the keyword user searches. Each search sends keyword, length and offset, and subclasses
 * add their own endpoint and filters. The response is mapped onto UserList, and its users go into
 * the shared queryResult so subclasses can add more data afterwards.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.UserList;

/**
 * Keyword search with length and offset paging. Results are collected in queryResult, which
 * getQueryResult returns as the same mutable instance.
 */
public abstract class SimpleQueryBase extends ApiRequest {
    private final String keyword;
    private final long length;
    private final long offset;
    /**
     * Created with empty lists at construction, so subclasses can append before or after the base
     * parses.
     */
    protected QueryResult queryResult = QueryResult.create();

    public SimpleQueryBase(String keyword, long length, long offset) {
        this.keyword = keyword;
        this.length = length;
        this.offset = offset;
    }

    public final QueryResult getQueryResult() {
        return queryResult;
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.addProperty("keyword", keyword);
        object.addProperty("length", length);
        object.addProperty("offset", offset);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        UserList userList = JsonUtils.fromJsonElement(object, UserList.class);
        // If mapping gives null, users keeps the empty list from QueryResult.create.
        if (userList != null) {
            queryResult.users = userList.users;
        }
    }
}
