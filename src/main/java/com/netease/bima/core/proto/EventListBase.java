/*
 * Requests one page of feed events and splits the response into typed lists that callers read
 * through getters once the response is parsed. fillParams sends the page size and asks for up to
 * 10 attached likes and 10 attached comments. onResultObject parses events twice, once as the
 * subclass type and once as plain FeedEntity, and records paging state before dropping deleted
 * events. It then reads users, likes, stats and origin events, and collects the attach section
 * into likes and comments. Subclasses supply the typed event list through getEventType.
 */
package com.netease.bima.core.proto;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.db.entity.FeedCache;
import com.netease.bima.core.db.entity.FeedCommentAttach;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.db.entity.FeedLike;
import com.netease.bima.core.db.entity.FeedLikeAttach;
import com.netease.bima.core.db.entity.FeedStat;
import com.netease.bima.core.db.entity.FeedUser;
import com.netease.bima.core.db.entity.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class EventListBase<T extends FeedEntity> extends ApiRequest {
    /**
     * Page size. It is sent as "count" and compared with the number of events returned to decide
     * whether the page was full.
     */
    protected int count;
    private List<T> events;
    private List<FeedEntity> simpleEvents;
    private List<FeedUser> users;
    private List<FeedLike> userLikes;
    private List<FeedStat> eventStats;
    private List<FeedCache> originEvents;
    private FeedEntity lastEvent;
    private boolean noMoreEvents;
    /**
     * Created once per instance and only ever appended to during parsing.
     */
    private List<FeedLikeAttach> likes = new ArrayList<>();
    private List<FeedCommentAttach> comments = new ArrayList<>();

    protected EventListBase(int count) {
        this.count = count;
    }

    @Override
    protected void fillParams(JsonObject object) {
        super.fillParams(object);
        object.addProperty("count", count);
        // Requests 10 likes and 10 comments. These counts are fixed here, not taken from count.
        object.add("attach", buildAttach(10, 10));
    }

    private JsonObject buildAttach(int likeCount, int commentCount) {
        JsonObject like = new JsonObject();
        like.addProperty("count", likeCount);
        // orderType 0 is sent for both lists unchanged.
        like.addProperty("orderType", 0);

        JsonObject comment = new JsonObject();
        comment.addProperty("count", commentCount);
        comment.addProperty("orderType", 0);

        JsonObject ret = new JsonObject();
        ret.add("likeList", like);
        ret.add("commentList", comment);
        return ret;
    }

    @Override
    protected void onResultObject(JsonObject object) {
        super.onResultObject(object);
        if (object.has("events")) {
            events = JsonUtils.fromJsonArray(object.getAsJsonArray("events"), getEventType());
            // The same JSON array is parsed a second time as plain FeedEntity, so the typed and
            // simple lists start with the same entries in the same order.
            simpleEvents = JsonUtils.fromJsonArray(object.getAsJsonArray("events"), FeedEntity.LIST_TYPE);

            // check pagination
            boolean moreEvent = events != null && events.size() == count;
            if (moreEvent && events.size() > 0) {
                // Taken before deleted events are removed, so it is the last raw entry of a full
                // page even if that entry is later filtered out. When the page is not full, this
                // method leaves the field unchanged.
                lastEvent = events.get(events.size() - 1);
            }

            // remove deleted events
            removeHidden(events);
            // Both lists are filtered separately because they hold separate objects.
            removeHidden(simpleEvents);

            // True only when the page was full and every one of its events had a delete time.
            noMoreEvents = (moreEvent && events.size() == 0);
        } else {
            // A missing key gives empty lists rather than null, so the getters return a list when
            // this branch runs.
            events = new ArrayList<T>(0);
            simpleEvents = new ArrayList<FeedEntity>(0);
        }

        if (object.has("users")) {
            users = JsonUtils.fromJsonArray(object.getAsJsonArray("users"), FeedUser.LIST_TYPE);
        } else {
            users = new ArrayList<FeedUser>(0);
        }

        if (object.has("userLikes")) {
            userLikes = JsonUtils.fromJsonArray(object.getAsJsonArray("userLikes"), FeedLike.LIST_TYPE);
        } else {
            userLikes = new ArrayList<FeedLike>(0);
        }

        if (object.has("eventStats")) {
            eventStats = JsonUtils.fromJsonArray(object.getAsJsonArray("eventStats"), FeedStat.LIST_TYPE);
        } else {
            eventStats = new ArrayList<FeedStat>(0);
        }
        if (object.has("originEvents")) {
            originEvents = JsonUtils.fromJsonArray(object.getAsJsonArray("originEvents"), FeedCache.LIST_TYPE);
        } else {
            originEvents = new ArrayList<FeedCache>(0);
        }
        if (object.has("attach")) {
            JsonElement element = object.get("attach");
            // The attach element is turned into a plain Map so its keys can be matched by prefix.
            Map attachs = JsonUtils.toMap(element);
            Iterator iterator = attachs.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                if (key instanceof String) {
                    // startsWith lets any key beginning with "likeList" match, not only the exact
                    // name.
                    if (((String) key).startsWith("likeList")) {
                        // Values that are not lists are skipped, as are null or empty lists.
                        if (!(attachs.get(key) instanceof List)) {
                            continue;
                        }
                        List list = (List) attachs.get(key);
                        if (list == null || list.size() == 0) {
                            continue;
                        }
                        Iterator iterator1 = list.iterator();
                        while (iterator1.hasNext()) {
                            Object o2 = iterator1.next();
                            if (o2 instanceof Map) {
                                // Each map entry is written back to JSON and read again as
                                // FeedLikeAttach. Non-map items are ignored.
                                FeedLikeAttach feedLike = JsonUtils.fromJsonString(JsonUtils.toJson(o2), FeedLikeAttach.class);
                                likes.add(feedLike);
                            }
                        }
                    } else if (((String) key).startsWith("commentList")) {
                        if (!(attachs.get(key) instanceof List)) {
                            continue;
                        }
                        List list = (List) attachs.get(key);
                        if (list == null || list.size() == 0) {
                            continue;
                        }
                        Iterator iterator1 = list.iterator();
                        while (iterator1.hasNext()) {
                            Object o2 = iterator1.next();
                            if (o2 instanceof Map) {
                                // Same round trip as for likes, into FeedCommentAttach.
                                FeedCommentAttach feedComment = JsonUtils.fromJsonString(JsonUtils.toJson(o2), FeedCommentAttach.class);
                                comments.add(feedComment);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Filters in place through the iterator, so the list passed in must support removal. Entries
     * whose hasDeleteTime is true are dropped.
     */
    public static void removeHidden(List<? extends FeedEntity> list) {
        Iterator<? extends FeedEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().hasDeleteTime()) {
                iterator.remove();
            }
        }
    }

    public List<T> getEvents() {
        return events;
    }

    public List<FeedEntity> getSimpleEvents() {
        return simpleEvents;
    }

    public List<FeedUser> getUsers() {
        return users;
    }

    public List<FeedLike> getUserLikes() {
        return userLikes;
    }

    public List<FeedStat> getEventStats() {
        return eventStats;
    }

    public List<FeedCache> getOriginEvents() {
        return originEvents;
    }

    public List<FeedLikeAttach> getLikes() {
        return likes;
    }

    public List<FeedCommentAttach> getComments() {
        return comments;
    }

    public boolean isNoMoreEvents() {
        return noMoreEvents;
    }

    public FeedEntity getLastEvent() {
        return lastEvent;
    }

    /**
     * Package-private, so only subclasses in this package can supply the Gson type for the typed
     * list.
     */
    abstract TypeToken<List<T>> getEventType();
}
