package com.netease.nimlib.sdk.lucene;

import com.netease.nimlib.apt.annotation.NIMService;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.List;

/**
 * 全文检索服务: text messages of the local store that contain the query.
 */
@NIMService("全文检索服务")
public interface LuceneService {

    /**
     * One record per session, with the number of hits and the newest hit; at most limit sessions.
     */
    InvocationFuture<List<MsgIndexRecord>> searchAllSession(String query, int limit);

    /**
     * One record per hit in the session, newest first.
     */
    InvocationFuture<List<MsgIndexRecord>> searchSession(String query, SessionTypeEnum sessionType, String sessionId);
}
