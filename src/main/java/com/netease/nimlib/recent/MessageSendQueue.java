/*
 * Tracks SearchQuery messages that were sent but not yet acknowledged, keyed by uuid. add, remove
 * and contains run under the instance lock. failAll drains the queue and marks each drained
 * message failed in memory, in the store and to listeners.
 */
package com.netease.nimlib.recent;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.service.NotificationCenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages sent and not yet acknowledged, by uuid. When the link drops they fail.
 */
public class MessageSendQueue {

    private static final MessageSendQueue instance = new MessageSendQueue();

    /**
     * A put with a uuid already pending replaces the message but keeps its original position, so
     * failAll handles messages in their first-sent order.
     */
    private final Map<String, SearchQuery> pending = new LinkedHashMap<>();

    public static MessageSendQueue getInstance() {
        return instance;
    }

    public synchronized void add(SearchQuery message) {
        pending.put(message.getUuid(), message);
    }

    public synchronized void remove(String uuid) {
        pending.remove(uuid);
    }

    public synchronized boolean contains(String uuid) {
        return pending.containsKey(uuid);
    }

    /**
     * Marks every pending message failed, stores and reports it.
     */
    public void failAll() {
        List<SearchQuery> failed;
        // The queue is copied and cleared under the lock, while the store and notification work
        // runs outside it. A message added during that loop therefore stays pending.
        synchronized (this) {
            failed = new ArrayList<>(pending.values());
            pending.clear();
        }
        for (SearchQuery message : failed) {
            message.setStatus(MsgStatusEnum.fail);
            // Passing time 0 leaves the stored time unchanged and updates only the status, in the
            // message row and in its session's summary row.
            MsgDBHelper.updateMessageStatusByUuid(message.getUuid(), MsgStatusEnum.fail.getValue(), 0);
            NotificationCenter.notifyMessageStatus(message);
        }
    }
}
