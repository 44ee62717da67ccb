/*
 * Runs a full-text search across all sessions and posts the matching records, or null on failure,
 * to observers; returning this allows chaining.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.IdentityLiveData;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.lucene.LuceneService;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

public class MsgSearchLiveData extends IdentityLiveData<List<MsgIndexRecord>> {
    public final MsgSearchLiveData searchMessages(final String query, final int limit) {
        // Caps the limit at 10000: 50 stays 50 and 20000 becomes 10000, while values below zero
        // pass through unchanged.
        final int max = limit >= 10 * 1000 ? 10 * 1000 : limit;
        observeFuture(NIMClient.getService(LuceneService.class).searchAllSession(query, max));
        return this;
    }
}
