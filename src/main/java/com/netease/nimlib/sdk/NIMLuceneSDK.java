/*
 * A shortcut that fetches LuceneService through NIMClient.getService.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.lucene.LuceneService;

public class NIMLuceneSDK {

    public static LuceneService getLuceneService() {
        return NIMClient.getService(LuceneService.class);
    }
}
