/*
 * Runs a keyword search on "/ncs/simpleQueryJobEdu" and decodes the reply's list array into
 * NamedItem objects. Type and keyword come from the constructor, while the page length of 10 and
 * offset of 0 are fixed, so only the first ten matches are requested. results stays null when the
 * reply has no list.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.JsonUtils;
import com.netease.bima.core.proto.model.NamedItem;

import java.util.List;

public class JobEduSearch extends ApiRequest {

    private int type;

    private String keyword;
    private int pageLength = 10;
    private int offset = 0;

    List<NamedItem> results;

    public JobEduSearch(int type, String keyword) {
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    protected String getApiName() {
        return "/ncs/simpleQueryJobEdu";
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("type", type);
        params.addProperty("keyword", keyword);
        params.addProperty("length", pageLength);
        params.addProperty("offset", offset);
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        if (obj.has("list")) {
            JsonArray array = obj.getAsJsonArray("list");
            // An anonymous TypeToken subclass keeps the generic List<NamedItem> type available at
            // runtime for decoding.
            results = JsonUtils.fromJsonArray(array, new TypeToken<List<NamedItem>>(){});
        }
    }

    public List<NamedItem> getResults() {
        return results;
    }
}
