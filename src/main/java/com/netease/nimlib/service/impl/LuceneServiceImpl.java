/*
 * Answers text searches over stored messages from MsgDBHelper, reads at most MAX_HITS matches per
 * query, and replies synchronously through the transaction.
 */
package com.netease.nimlib.service.impl;

import com.netease.nimlib.invocation.AbstractService;
import com.netease.nimlib.recent.MsgDBHelper;
import com.netease.nimlib.recent.SearchQuery;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Searches the text of the stored messages.
 */
public class LuceneServiceImpl extends AbstractService implements LuceneService {

    /**
     * Cap on the matches read from the store; per-session counts cover only these.
     */
    private static final int MAX_HITS = 10000;

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(String query, int limit) {
        // LinkedHashMap keeps sessions in the order of their first match as returned by the store.
        Map<String, MsgIndexRecord> sessions = new LinkedHashMap<>();
        if (query != null && !query.isEmpty() && limit > 0) {
            for (SearchQuery message : MsgDBHelper.searchMessages(query, null, null, MAX_HITS)) {
                // The key combines session type value and id, so two sessions of different types
                // with the same id stay apart; e.g. type value 0 and id abc give "0/abc".
                String key = message.getSessionType().getValue() + "/" + message.getSessionId();
                MsgIndexRecord record = sessions.get(key);
                if (record != null) {
                    record.setCount(record.getCount() + 1);
                } else if (sessions.size() < limit) {
                    sessions.put(key, new MsgIndexRecord(message, query));
                }
            }
        }
        getTransaction().setResult(new ArrayList<>(sessions.values())).reply();
        return null;
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchSession(String query, SessionTypeEnum sessionType, String sessionId) {
        List<MsgIndexRecord> records = new ArrayList<>();
        // A null or empty query yields an empty list, which is still replied as success.
        if (query != null && !query.isEmpty()) {
            for (SearchQuery message : MsgDBHelper.searchMessages(query, sessionType, sessionId, MAX_HITS)) {
                records.add(new MsgIndexRecord(message, query));
            }
        }
        getTransaction().setResult(records).reply();
        return null;
    }
}
