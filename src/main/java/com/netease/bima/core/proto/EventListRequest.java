/*
 * Generic base for paged lists of feed events; subclasses supply the API name and the element
 * TypeToken. fillParams sends the event id, a page size, a fixed orderType and a checkpoint. The
 * checkpoint is the eventId and eventTime of the entity to continue from, or zeros when there is
 * none. onResultObject parses the events array twice: once into the subclass type and once into
 * plain FeedEntity records. It also parses the users array. When the reply has no events or no
 * users key, an empty list is stored in its place.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class EventListRequest<T extends FeedEntity> extends ApiRequest {
    private long eventId;
    /**
     * The entity to continue paging from; null means start from the beginning.
     */
    private FeedEntity checkpoint;

    /**
     * The page size, sent as count; protected so that subclasses can read it.
     */
    protected int count;

    private List<T> events;
    private List<FeedUser> users;
    private List<FeedEntity> eventRecords;

    public EventListRequest(long eventId, FeedEntity checkpoint, int count) {
        this.eventId = eventId;
        this.checkpoint = checkpoint;
        this.count = count;
    }

    @Override
    protected void fillParams(JsonObject params) {
        super.fillParams(params);
        params.addProperty("eventId", eventId);
        params.addProperty("count", count);
        JsonObject chkpnt = new JsonObject();
        if (checkpoint == null) {
            // 未设置起点时，需要主动发送 eventId: 0
            chkpnt.addProperty("eventId", 0);
            chkpnt.addProperty("eventTime", 0);
        } else {
            chkpnt.addProperty("eventId", checkpoint.getEventId());
            chkpnt.addProperty("eventTime", checkpoint.getEventTime());
        }
        params.add("checkpoint", chkpnt);
        // orderType is always sent as 0 by this class.
        params.addProperty("orderType", 0);
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        if (object.has("events")) {
            // The same JSON array is deserialized twice, once with the subclass's typeToken and
            // once as FeedEntity.LIST_TYPE for eventRecords.
            events = JsonUtils.fromJsonArray(object.getAsJsonArray("events"), typeToken());
            eventRecords = JsonUtils.fromJsonArray(object.getAsJsonArray("events"), FeedEntity.LIST_TYPE);
        } else {
            events = new ArrayList<>(0);
            eventRecords = new ArrayList<>(0);
        }
        if (object.has("users")) {
            users = JsonUtils.fromJsonArray(object.getAsJsonArray("users"), FeedUser.LIST_TYPE);
        } else {
            users = new ArrayList<>(0);
        }
    }

    public List<T> getEvents() {
        return events;
    }

    public List<FeedUser> getUsers() {
        return users;
    }

    /**
     * Package-private, so subclasses must live in this package; it returns the Gson type for
     * List<T>.
     */
    abstract TypeToken<List<T>> typeToken();

}
