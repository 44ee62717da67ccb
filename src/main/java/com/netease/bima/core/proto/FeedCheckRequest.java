/*
 * Builds a /feed/check call: it hands 20 to EventListBase's constructor and adds a lastCheck
 * object with start and stop markers. Each marker is the eventId and eventTime pair of a
 * FeedEntity, or zeros when that bound is null. Parsing the reply is left to EventListBase, which
 * gets FeedTimeline.LIST_TYPE from getEventType.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedTimeline;

import java.util.List;

public class FeedCheckRequest extends EventListBase<FeedTimeline>{
    protected FeedEntity start;
    protected FeedEntity stop;


    public FeedCheckRequest(FeedEntity start, FeedEntity stop) {
        super(20);
        this.start = start;
        this.stop = stop;
    }

    @Override
    TypeToken<List<FeedTimeline>> getEventType() {
        return FeedTimeline.LIST_TYPE;
    }

    @Override
    protected String getApiName() {
        return "/feed/check";
    }

    @Override
    protected void fillParams(JsonObject params) {
        // Base parameters go in first, so that lastCheck is added alongside them.
        super.fillParams(params);
        JsonObject chkObj = new JsonObject();
        JsonObject chkStartObj = new JsonObject();
        // A null start is sent as eventId 0 and eventTime 0 instead of leaving the key out.
        if (start != null) {
            chkStartObj.addProperty("eventId", start.getEventId());
            chkStartObj.addProperty("eventTime", start.getEventTime());
        } else {
            chkStartObj.addProperty("eventId", 0);
            chkStartObj.addProperty("eventTime", 0);
        }
        chkObj.add("start", chkStartObj);
        JsonObject chkStopObj = new JsonObject();
        // The stop bound follows the same rule: null gives zeros for both fields.
        if (stop != null) {
            chkStopObj.addProperty("eventId", stop.getEventId());
            chkStopObj.addProperty("eventTime", stop.getEventTime());
        } else {
            chkStopObj.addProperty("eventId", 0);
            chkStopObj.addProperty("eventTime", 0);

        }
        chkObj.add("stop", chkStopObj);
        params.add("lastCheck", chkObj);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
    }
}
