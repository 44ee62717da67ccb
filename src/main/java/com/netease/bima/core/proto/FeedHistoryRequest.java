/*
 * Requests a page of one account's feed history from /feed/history and parses the items as
 * FeedHomepage through getEventType. On top of EventListBase's parameters, it sends the account
 * and a checkpoint object. The checkpoint holds eventId and eventTime, or zeros when it is null.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedHomepage;

import java.util.List;

public class FeedHistoryRequest extends EventListBase<FeedHomepage> {

    protected FeedEntity start;
    protected FeedEntity checkpoint;
    private final String account;

    public FeedHistoryRequest(FeedEntity start, FeedEntity checkpoint, String account) {
        super(20);
        this.start = start;
        this.checkpoint = checkpoint;
        this.account = account;
    }

    /**
     * A static factory that takes the same three arguments as the constructor.
     */
    public static FeedHistoryRequest create(FeedEntity start, FeedEntity checkpoint, String account) {
        return new FeedHistoryRequest(start, checkpoint, account);
    }

    @Override
    protected String getApiName() {
        return "/feed/history";
    }

    @Override
    protected void fillParams(JsonObject params) {
        // Base parameters are filled first, and then account and checkpoint are added.
        super.fillParams(params);
        params.addProperty("account", account);
        JsonObject chkObj = new JsonObject();
        if (checkpoint == null) {
            // 未设置起点时，需要主动发送 eventId: 0
            chkObj.addProperty("eventId", 0);
            chkObj.addProperty("eventTime", 0);
        } else {
            chkObj.addProperty("eventId", checkpoint.getEventId());
            chkObj.addProperty("eventTime", checkpoint.getEventTime());
        }
        params.add("checkpoint", chkObj);
    }

    @Override
    TypeToken<List<FeedHomepage>> getEventType() {
        return FeedHomepage.LIST_TYPE;
    }
}
