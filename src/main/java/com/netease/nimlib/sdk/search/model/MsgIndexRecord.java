package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message that matched a search, the query, where it hit in the text, and (for a search over
 * all sessions) how many messages of its session matched.
 */
public class MsgIndexRecord implements Serializable {

    private final IMMessage message;
    private final String query;
    private int count = 1;

    public MsgIndexRecord(IMMessage message, String query) {
        this.message = message;
        this.query = query;
    }

    public IMMessage getMessage() {
        return message;
    }

    public String getQuery() {
        return query;
    }

    public String getSessionId() {
        return message.getSessionId();
    }

    public SessionTypeEnum getSessionType() {
        return message.getSessionType();
    }

    public long getTime() {
        return message.getTime();
    }

    public String getText() {
        return message.getContent() != null ? message.getContent() : "";
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Each case-insensitive occurrence of the query in the text.
     */
    public List<RecordHitInfo> getHitInfo() {
        List<RecordHitInfo> hits = new ArrayList<>();
        if (query == null || query.isEmpty()) {
            return hits;
        }
        String text = getText().toLowerCase();
        String q = query.toLowerCase();
        int from = text.indexOf(q);
        while (from >= 0) {
            hits.add(new RecordHitInfo(from, from + q.length() - 1));
            from = text.indexOf(q, from + q.length());
        }
        return hits;
    }
}
