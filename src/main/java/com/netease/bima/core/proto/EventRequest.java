/*
 * Base for requests that send one feed event: the event writes its own fields into the parameters.
 * The reply produces a copy of the event with its state reset to 0 and, when present, the server's
 * eventId and eventTime. The new copy replaces the held event, which getEvent then returns.
 */
package com.netease.bima.core.proto;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.FeedEntity;

public abstract class EventRequest extends ApiRequest {

    @NonNull
    private FeedEntity event;

    public EventRequest(FeedEntity event) {
        this.event = event;
    }

    @NonNull
    public FeedEntity getEvent() {
        return event;
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        event.writeToJson(params);
    }

    @Override
    protected void onResultObject(JsonObject obj) {
        FeedEntity.FeedEntityBuilder newState = FeedEntity.toBuilder(event);
        newState.setState(0);
        if (obj.has("eventId")) {
            long eventId = obj.get("eventId").getAsLong();
            newState.setEventId(eventId);
        }
        if (obj.has("eventTime")) {
            long time = obj.get("eventTime").getAsLong();
            newState.setEventTime(time);
        }
        event = newState.build();
    }
}
